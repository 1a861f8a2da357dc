/*
 * Zero-argument no-op singleton, passed as the action for popup checkout clients.
 */
package io.solvivo.app.ui.webview

internal object PopupNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
