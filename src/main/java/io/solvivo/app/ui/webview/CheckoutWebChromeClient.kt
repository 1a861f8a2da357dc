/*
 * Chrome client for the checkout WebView that writes load progress, page readiness and the current
 * popup WebView into shared Compose state. Popups opened by the page become child WebViews with
 * PopupWebChromeClient and a client built from returnHost, onPaid and PopupNoOpAction. Any
 * previous popup goes to closePopup before the new one is stored.
 */
package io.solvivo.app.ui.webview

import android.os.Message
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import io.solvivo.app.BuildConfig

class CheckoutWebChromeClient(
    private val progressDelegate: MutableIntState,
    private val pageReadyDelegate: MutableState<Boolean>,
    private val returnHost: String?,
    private val onPaid: () -> Unit,
    private val popupDelegate: MutableState<WebView?>
) : WebChromeClient() {

    // Tracks load progress; a full load marks the page as ready.
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        progressDelegate.intValue = newProgress
        // Progress of 100 or more sets readiness to true; nothing in this class sets it back to
        // false.
        if (newProgress >= 100) pageReadyDelegate.value = true
    }

    // Forwards page console output to logcat in debug builds.
    override fun onConsoleMessage(m: ConsoleMessage): Boolean {
        if (BuildConfig.DEBUG) {
            Log.d(
                "SolviVoCheckout",
                "console[${m.messageLevel()}] ${m.message()} (${m.sourceId()}:${m.lineNumber()})"
            )
        }
        // Returning false leaves the WebView's default console handling in place, in release
        // builds too.
        return false
    }

    // Hosts a target=_blank popup in-app in a child WebView.
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        // Without a WebViewTransport there is nowhere to attach a window, so the request is
        // declined and no popup is created.
        val transport = (resultMsg.obj as? WebView.WebViewTransport) ?: return false
        closePopup(popupDelegate)
        val pop = WebView(view.context).apply {
            configureCheckoutWebView(this)
            webChromeClient = PopupWebChromeClient(popupDelegate)
            webViewClient = checkoutClient(returnHost, onPaid, PopupNoOpAction)
        }
        // The transport must hold the new view before sendToTarget, so the opener's window is
        // attached to pop.
        transport.webView = pop
        resultMsg.sendToTarget()
        popupDelegate.value = pop
        if (BuildConfig.DEBUG) Log.d("SolviVoCheckout", "onCreateWindow gesture=$isUserGesture")
        return true
    }
}
