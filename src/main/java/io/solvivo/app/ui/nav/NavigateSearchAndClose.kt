/*
 * Click action that calls onNavigate with MainDest.SEARCH first, then closeSidebarOnMobile, as a
 * plain () -> Unit.
 */
package io.solvivo.app.ui.nav

internal class NavigateSearchAndClose(
    private val onNavigate: (MainDest) -> Unit,
    private val closeSidebarOnMobile: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onNavigate(MainDest.SEARCH)
        closeSidebarOnMobile()
    }
}
