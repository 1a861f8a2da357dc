/*
 * Click action that runs onOpenDownloads and then closeSidebarOnMobile, in that order, as () ->
 * Unit.
 */
package io.solvivo.app.ui.nav

internal class OpenDownloadsAndClose(
    private val onOpenDownloads: () -> Unit,
    private val closeSidebarOnMobile: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onOpenDownloads()
        closeSidebarOnMobile()
    }
}
