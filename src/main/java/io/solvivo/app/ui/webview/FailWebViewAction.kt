/*
 * Sets the shared failed flag to true and clears the shared WebView reference state.
 */
package io.solvivo.app.ui.webview

import android.webkit.WebView
import androidx.compose.runtime.MutableState

internal class FailWebViewAction(
    private val failedDelegate: MutableState<Boolean>,
    private val webViewRefDelegate: MutableState<WebView?>
) : () -> Unit {
    override fun invoke() {
        failedDelegate.value = true
        webViewRefDelegate.value = null
    }
}
