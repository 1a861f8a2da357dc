/*
 * Page-start handler: every start clears the failed flag. Once hub content has been seen, a start
 * on a host other than hubHost zeroes progress, clears page and content readiness and bumps the
 * navigation id, for example from 3 to 4.
 */
package io.solvivo.app.ui.webview

import android.net.Uri
import android.webkit.WebView
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class OnPageStartedAction(
    private val webView: WebView,
    private val hubHost: String?,
    private val failedDelegate: MutableState<Boolean>,
    private val hubContentSeenDelegate: MutableState<Boolean>,
    private val progressDelegate: MutableIntState,
    private val pageReadyDelegate: MutableState<Boolean>,
    private val contentReadyDelegate: MutableState<Boolean>,
    private val navIdDelegate: MutableIntState
) : (String?) -> Unit {
    override fun invoke(startedUrl: String?) {
        failedDelegate.value = false
        // runCatching turns an unparsable URL into a null host, which skips the reset just as a
        // null URL does; a null hubHost makes any parsed host count as different.
        val host = webView.runCatching {
            startedUrl?.let { Uri.parse(it).host }
        }.getOrNull()
        // Once hub content was seen, a navigation to another host resets the load state
        // and starts a new navigation id.
        if (hubContentSeenDelegate.value && host != null && host != hubHost) {
            progressDelegate.intValue = 0
            pageReadyDelegate.value = false; contentReadyDelegate.value = false
            navIdDelegate.intValue += 1
        }
    }
}
