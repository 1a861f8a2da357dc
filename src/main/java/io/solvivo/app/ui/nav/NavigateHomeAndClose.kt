/*
 * Click action that calls onNavigate with MainDest.HOME first, then closeSidebarOnMobile, as a
 * plain () -> Unit.
 */
package io.solvivo.app.ui.nav

internal class NavigateHomeAndClose(
    private val onNavigate: (MainDest) -> Unit,
    private val closeSidebarOnMobile: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onNavigate(MainDest.HOME)
        closeSidebarOnMobile()
    }
}
