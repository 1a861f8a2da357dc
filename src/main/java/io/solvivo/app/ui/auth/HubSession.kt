package io.solvivo.app.ui.auth

import android.content.Context
import android.graphics.Bitmap
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState
import io.solvivo.app.data.auth.AuthRepository
import io.solvivo.app.data.network.RefreshBody
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/** Page start shows the spinner, page finish hides it; both probe the page for a session. */
internal class HubWebViewClient(
    private val loading: MutableState<Boolean>,
    private val closed: MutableState<Boolean>,
    private val webViewRef: MutableState<WebView?>,
    private val scope: CoroutineScope,
    private val json: Json,
    private val authRepository: AuthRepository,
    private val context: Context,
    private val onClose: () -> Unit,
) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        loading.value = true
        checkAuthed(closed, webViewRef, scope, json, authRepository, context, onClose, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        loading.value = false
        checkAuthed(closed, webViewRef, scope, json, authRepository, context, onClose, url)
    }
}

/** Called by the hub page as `SolviVoNative.onSession(refresh)` once it has signed in. */
internal class HubJsBridge(
    private val scope: CoroutineScope,
    private val authRepository: AuthRepository,
) {
    @JavascriptInterface
    fun onSession(refresh: String?) {
        scope.launch { adoptHubTokens(authRepository, refresh) }
    }
}

/** Refresh tokens already traded: each is single-use, and a second trade is refused and signs out. */
private val tradedRefresh = Collections.synchronizedSet(HashSet<String>())

/**
 * The page's refresh token is traded for the app's own tokens, once however many probes report it.
 * True once the app holds the session.
 */
private suspend fun adoptHubTokens(authRepository: AuthRepository, refresh: String?): Boolean =
    !refresh.isNullOrBlank() && tradedRefresh.add(refresh) && authRepository.refreshSession(RefreshBody(refresh))

/**
 * The page's stored tokens become the app's session (the access token alone can't be renewed, so
 * the refresh token is what is adopted); with a session cookie instead, [finishAuth] imports it and
 * /me trades it for tokens. Then the sheet closes, once.
 */
internal suspend fun checkAuthedSession(
    token: String?,
    refresh: String?,
    hasCookie: Boolean,
    authRepository: AuthRepository,
    context: Context,
    scope: CoroutineScope,
    closed: MutableState<Boolean>,
    onClose: () -> Unit,
) {
    if (closed.value) return
    if (adoptHubTokens(authRepository, refresh) || hasCookie) {
        finishAuth(context, scope, closed, authRepository, onClose)
    }
}
