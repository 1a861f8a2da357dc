/*
 * Disposal result that stops and destroys whatever WebView the popup state holds, if any, then
 * flushes cookies to persistent storage.
 */
package io.solvivo.app.ui.webview

import android.webkit.CookieManager
import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class PopupDisposableEffect(
    private val popupDelegate: MutableState<WebView?>
) : DisposableEffectResult {
    override fun dispose() {
        popupDelegate.value?.apply { stopLoading(); destroy() }
        CookieManager.getInstance().flush()
    }
}
