/*
 * Click action that runs onUploadClick and then closeSidebarOnMobile, in that order, as () ->
 * Unit.
 */
package io.solvivo.app.ui.nav

internal class UploadAndClose(
    private val onUploadClick: () -> Unit,
    private val closeSidebarOnMobile: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onUploadClick()
        closeSidebarOnMobile()
    }
}
