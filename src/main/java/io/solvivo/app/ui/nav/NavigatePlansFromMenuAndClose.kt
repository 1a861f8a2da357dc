/*
 * File-private click action: onNavigate with MainDest.PLANS first, then closeSidebarOnMobile, as
 * () -> Unit.
 */
package io.solvivo.app.ui.nav

private class NavigatePlansFromMenuAndClose(
    private val onNavigate: (MainDest) -> Unit,
    private val closeSidebarOnMobile: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onNavigate(MainDest.PLANS)
        closeSidebarOnMobile()
    }
}
