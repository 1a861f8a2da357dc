/*
 * Click action that calls onNavigate with MainDest.LIVE_TV first, then closeSidebarOnMobile, as a
 * plain () -> Unit.
 */
package io.solvivo.app.ui.nav

internal class NavigateLiveTvAndClose(
    private val onNavigate: (MainDest) -> Unit,
    private val closeSidebarOnMobile: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onNavigate(MainDest.LIVE_TV)
        closeSidebarOnMobile()
    }
}
