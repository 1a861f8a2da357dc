/*
 * Zero-argument callback singleton that ignores its call and returns Unit.
 */
package io.solvivo.app.ui.webview

internal object OnGoneNoOp : () -> Unit {
    override fun invoke() = Unit
}
