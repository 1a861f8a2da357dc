/*
 * Click action that runs onOpenCopyright and then closeSidebarOnMobile, in that order, as () ->
 * Unit.
 */
package io.solvivo.app.ui.nav

internal class OpenCopyrightAndClose(
    private val onOpenCopyright: () -> Unit,
    private val closeSidebarOnMobile: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onOpenCopyright()
        closeSidebarOnMobile()
    }
}
