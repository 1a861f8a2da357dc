/*
 * Popup chrome client: a page's window-close request calls closePopup on the shared popup state.
 */
package io.solvivo.app.ui.webview

import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.runtime.MutableState

class PopupWebChromeClient(private val popupDelegate: MutableState<WebView?>) : WebChromeClient() {
    override fun onCloseWindow(window: WebView?) {
        closePopup(popupDelegate)
    }
}
