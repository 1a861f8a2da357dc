package io.solvivo.app.ui.nav

private class OpenCopyrightAndClose(
    private val onOpenCopyright: () -> Unit,
    private val closeSidebarOnMobile: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onOpenCopyright()
        closeSidebarOnMobile()
    }
}
