package io.solvivo.app.ui.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import io.solvivo.app.SolviVoApp
import io.solvivo.app.data.i18n.LocalTranslator
import io.solvivo.app.data.network.Hosts
import io.solvivo.app.data.network.NetworkModule
import io.solvivo.app.invalidateAndPollPlan
import io.solvivo.app.ui.common.PxButton
import io.solvivo.app.ui.theme.Px
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/** Asks the loaded page whether its body holds anything; "true" marks the content as seen. */
private const val CONTENT_PROBE = "(function(){return !!(document.body && document.body.childElementCount > 0)})()"

/**
 * WebView client of the checkout and its popups. A navigation to [returnHost] counts as paid and is
 * not loaded; [onFinished] reports a finished page, [onFailed] a main-frame error and [onGone] a
 * dead renderer.
 */
internal fun checkoutClient(
    returnHost: String?,
    onPaid: () -> Unit,
    onFinished: () -> Unit,
    onStarted: (String) -> Unit = OnStartedNoOp,
    onFailed: () -> Unit = OnFailedNoOp,
    onGone: () -> Unit = OnGoneNoOp,
): WebViewClient = object : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (returnHost == null || request.url.host != returnHost) return false
        onPaid()
        return true
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        if (url != null) onStarted(url)
    }

    override fun onPageFinished(view: WebView, url: String?) = onFinished()

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) onFailed()
    }

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        onGone()
        // Handled: the sheet drops this WebView and a retry builds a new one.
        return true
    }
}

/** Settings the checkout and its popups need: scripts, storage, popups and third-party cookies. */
@SuppressLint("SetJavaScriptEnabled")
internal fun configureCheckoutWebView(webView: WebView) {
    webView.settings.apply {
        javaScriptEnabled = true
        domStorageEnabled = true
        javaScriptCanOpenWindowsAutomatically = true
        setSupportMultipleWindows(true)
    }
    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
}

/** Removes the popup from the sheet, then stops and destroys its WebView. */
internal fun closePopup(popupState: MutableState<WebView?>) {
    val pop = popupState.value ?: return
    popupState.value = null
    pop.stopLoading()
    pop.destroy()
}

/**
 * Checkout page in an in-app sheet. Reaching the return host (the app's own, [Hosts.API_CORE], when the
 * checkout is on another host) counts as paid: the plan is re-read and [onSaved] runs; the close button
 * and back count as cancelled.
 */
@Composable
fun FastWebViewSheet(url: String, onSaved: () -> Unit, onCancelled: () -> Unit) {
    val app = LocalContext.current.applicationContext as SolviVoApp
    val t = LocalTranslator.current
    val hubHost = remember(url) { Uri.parse(url).host }
    // A checkout served from the return host itself can't tell payment by its host: none counts as paid.
    val returnHost = remember(hubHost) { Uri.parse(NetworkModule.resolve(Hosts.API_CORE)).host?.takeIf { it != hubHost } }
    val progress = remember { mutableIntStateOf(0) }
    val pageReady = remember { mutableStateOf(false) }
    val contentReady = remember { mutableStateOf(false) }
    val hubContentSeen = remember { mutableStateOf(false) }
    val failed = remember { mutableStateOf(false) }
    val attempt = remember { mutableIntStateOf(0) }
    val navId = remember { mutableIntStateOf(0) }
    val webViewRef = remember { mutableStateOf<WebView?>(null) }
    val popup = remember { mutableStateOf<WebView?>(null) }
    val onPaid: () -> Unit = {
        // The sheet leaves composition at once, so the plan is re-read in the app's scope.
        app.ioScope.launch { invalidateAndPollPlan(app) }
        onSaved()
    }
    DisposableEffect(Unit) { PopupDisposableEffect(popup) }
    BackHandler { if (popup.value != null) closePopup(popup) else onCancelled() }
    // Once a page is ready, the probe tells whether it drew anything; a blank page counts as failed.
    LaunchedEffect(pageReady.value, navId.intValue, attempt.intValue) {
        val wv = webViewRef.value
        if (!pageReady.value || wv == null) return@LaunchedEffect
        val seen = suspendCancellableCoroutine { wv.evaluateJavascript(CONTENT_PROBE, BooleanValueCallback(it)) }
        if (seen) {
            contentReady.value = true
            hubContentSeen.value = true
        } else SetFailedAction(failed)()
    }
    Box(Modifier.fillMaxSize().background(Px.bgDark)) {
        Column(Modifier.fillMaxSize()) {
            Row(Modifier.fillMaxWidth().height(48.dp).padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(t.t("checkout.title"), color = Px.textLight, modifier = Modifier.weight(1f))
                IconButton(onClick = { if (popup.value != null) closePopup(popup) else onCancelled() }) {
                    Icon(Icons.Filled.Close, t.t("checkout.close"), tint = Px.textLight)
                }
            }
            key(attempt.intValue) {
                AndroidView(
                    factory = { ctx ->
                        WebView(ctx).apply {
                            configureCheckoutWebView(this)
                            webChromeClient = CheckoutWebChromeClient(progress, pageReady, returnHost, onPaid, popup)
                            webViewClient = checkoutClient(
                                returnHost, onPaid, MarkPageReadyAction(failed, pageReady),
                                OnPageStartedAction(this, hubHost, failed, hubContentSeen, progress, pageReady, contentReady, navId),
                                SetFailedAction(failed), FailWebViewAction(failed, webViewRef),
                            )
                            webViewRef.value = this
                            loadUrl(url)
                        }
                    },
                    onRelease = { it.destroy() },
                    modifier = Modifier.fillMaxWidth().weight(1f),
                )
            }
        }
        // Everything below the header: loading overlay, failure with retry, and the popup on top.
        Box(Modifier.fillMaxSize().padding(top = 48.dp)) {
            AnimatedVisibility(!contentReady.value && !failed.value, enter = fadeIn(), exit = fadeOut(), content = webViewLoadingOverlay)
            if (failed.value) Column(
                Modifier.fillMaxSize().background(Px.bgDark).padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(t.t("checkout.failed"), color = Px.textMuted)
                PxButton(t.t("common.retry"), RetryAction(failed, pageReady, contentReady, hubContentSeen, progress, attempt))
            }
            popup.value?.let { pop -> AndroidView({ pop }, Modifier.fillMaxSize()) }
        }
    }
}
