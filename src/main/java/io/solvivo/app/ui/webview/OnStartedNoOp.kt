/*
 * String callback singleton that ignores its argument and returns Unit.
 */
package io.solvivo.app.ui.webview

internal object OnStartedNoOp : (String) -> Unit {
    override fun invoke(it: String) = Unit
}
