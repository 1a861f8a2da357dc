/*
 * Click action that calls onNavigate with MainDest.CATALOG first, then closeSidebarOnMobile, as a
 * plain () -> Unit.
 */
package io.solvivo.app.ui.nav

internal class NavigateCatalogAndClose(
    private val onNavigate: (MainDest) -> Unit,
    private val closeSidebarOnMobile: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onNavigate(MainDest.CATALOG)
        closeSidebarOnMobile()
    }
}
