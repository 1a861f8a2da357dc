/*
 * Click action that calls onNavigate with MainDest.MY_LIST first, then closeSidebarOnMobile, as a
 * plain () -> Unit.
 */
package io.solvivo.app.ui.nav

internal class NavigateMyListAndClose(
    private val onNavigate: (MainDest) -> Unit,
    private val closeSidebarOnMobile: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onNavigate(MainDest.MY_LIST)
        closeSidebarOnMobile()
    }
}
