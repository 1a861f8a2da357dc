/*
 * File-private click action running onOpenCopyright, then closeSidebarOnMobile, in that order, as
 * () -> Unit.
 */
package io.solvivo.app.ui.nav

private class OpenCopyrightAndCloseAlt(
    private val onOpenCopyright: () -> Unit,
    private val closeSidebarOnMobile: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onOpenCopyright()
        closeSidebarOnMobile()
    }
}
