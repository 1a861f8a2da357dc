/*
 * Shows the hub's login or register page in a full-screen WebView and closes once a session is
 * detected. The WebView shares the loading, closed and webViewRef state with its JS bridge and web
 * view client. A Timer bumps a Compose counter; each bump relaunches an effect that calls
 * checkAuthed. checkAuthed skips auth pages, reads stored tokens and a session-cookie flag through
 * JavaScript, and passes them to checkAuthedSession. finishAuth copies WebView cookies, fetches
 * the user and then closes; the shared closed flag makes later checks and finishAuth calls return
 * early.
 */
package io.solvivo.app.ui.auth

import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import io.solvivo.app.data.auth.AuthRepository
import io.solvivo.app.data.network.NetworkModule
import io.solvivo.app.data.network.WebViewCookieSync
import io.solvivo.app.ui.common.KeepScreenOn
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Origin used for the start URL, its return_to target and the cookie import in finishAuth.
 */
private const val HUB_ORIGIN = "https://auth-portal.example"

/**
 * Full-screen WebView showing the hub's login or register page.
 * A periodic probe checks the page for a session and closes the sheet
 * once authentication is detected.
 */
@Composable
fun HubLoginSheet(
    mode: String, // "login" | "register"
    authRepository: AuthRepository,
    onClose: () -> Unit,
) {
    // Any other mode throws IllegalArgumentException during composition, so the page path is
    // always one of the two auth pages.
    require(mode == "login" || mode == "register")

    KeepScreenOn()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    
    val loading = remember { mutableStateOf(true) }
    val webViewRef = remember { mutableStateOf<WebView?>(null) }
    // Shared with the web view client and finishAuth; once true, checkAuthed and finishAuth return
    // at once.
    val closed = remember { mutableStateOf(false) }
    val json = Json { ignoreUnknownKeys = true }

    // For mode "login" this gives HUB_ORIGIN/auth/login?return_to= followed by the encoded
    // HUB_ORIGIN/main; that target lies outside /auth/, the path checkAuthed skips.
    val startUrl = "$HUB_ORIGIN/auth/$mode?return_to=${Uri.encode("$HUB_ORIGIN/main")}"

    // Handle back button on mobile
    BackHandler {
        val wv = webViewRef.value
        // Back walks the WebView history first, and only closes the sheet when there is no page to
        // return to.
        if (wv != null && wv.canGoBack()) {
            wv.goBack()
        } else {
            onClose()
        }
    }

    // Clean up WebView on dispose
    DisposableEffect(Unit) {
        onDispose {
            // Teardown runs in order: stop loading, remove the bridge, detach from the parent
            // view, then destroy.
            webViewRef.value?.let { wv ->
                wv.stopLoading()
                wv.removeJavascriptInterface("SolviVoNative")
                (wv.parent as? android.view.ViewGroup)?.removeView(wv)
                wv.destroy()
            }
            // Clearing the reference makes any later checkAuthed call stop at its null check
            // instead of touching a destroyed view.
            webViewRef.value = null
        }
    }

    // Each tick of the periodic poll triggers one auth check, outside composition.
    val authCheckTick = remember { mutableStateOf(0) }
    LaunchedEffect(authCheckTick.value) {
        // The counter starts at 0, so the effect's first launch does nothing; checks begin only
        // after the timer increments it.
        if (authCheckTick.value > 0 && !closed.value) {
            checkAuthed(closed, webViewRef, scope, json, authRepository, context, onClose)
        }
    }

    // Bump the tick every 1.2s, starting after 1.5s.
    DisposableEffect(Unit) {
        val timer = Timer()
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // Runs on the Timer's own thread; the new value restarts the LaunchedEffect keyed
                // on it, so the check itself runs in the composition's coroutine.
                authCheckTick.value++
            }
        }, 1500, 1200)
        // Cancelling the timer stops the ticks once the sheet leaves composition.
        onDispose { timer.cancel() }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0A0A0C))
    ) {
        // Full-screen WebView
        AndroidView(
            factory = { ctx ->
                WebView(ctx).apply {
                    setBackgroundColor(0)
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    settings.loadWithOverviewMode = true
                    settings.useWideViewPort = true
                    settings.setSupportZoom(false)

                    // Permit cookies, including third-party ones
                    val cm = CookieManager.getInstance()
                    cm.setAcceptCookie(true)
                    // Third-party cookies are enabled only for this WebView instance.
                    cm.setAcceptThirdPartyCookies(this, true)

                    addJavascriptInterface(HubJsBridge(scope, authRepository), "SolviVoNative")

                    webViewClient = HubWebViewClient(loading, closed, webViewRef, scope, json, authRepository, context, onClose)

                    // Called before loadUrl so any cookies it sets are in place for the first
                    // request.
                    WebViewCookieSync.syncSessionCookies()

                    // Stored so the back handler, the dispose cleanup and checkAuthed can all
                    // reach this view.
                    webViewRef.value = this

                    loadUrl(startUrl)
                }
            },
            modifier = Modifier.fillMaxSize()
        )

        // Spinner during initial load
        if (loading.value) {
            // Covers the WebView while loading is true; nothing here clears it, and it is handed
            // to HubWebViewClient.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFF0A0A0C)),
                contentAlignment = Alignment.Center
            ) { CircularProgressIndicator(color = Color(0xFFE50914)) }
        }

        // X close button — always top-left
        IconButton(
            onClick = onClose,
            modifier = Modifier
                .align(Alignment.TopStart)
                .statusBarsPadding()
                .padding(8.dp)
        ) {
            CloseIcon()
        }
    }
}

/** Capture cookies from the WebView, pull /me, then close. */
internal fun finishAuth(
    context: Context,
    scope: CoroutineScope,
    closed: MutableState<Boolean>,
    authRepository: AuthRepository,
    onClose: () -> Unit,
) {
    // Setting closed first makes a second call, from the timer or the web view client, a no-op.
    if (closed.value) return
    closed.value = true
    // Pull WebView cookies before /me.
    NetworkModule.importCookiesFromWebView(context.applicationContext, HUB_ORIGIN)
    scope.launch {
        try {
            // The finally block closes the sheet even if fetchMe throws, though the exception
            // still reaches the scope.
            authRepository.fetchMe(true)
        } finally {
            onClose()
        }
    }
}

/**
 * Once the WebView has left the auth pages, reads the stored tokens and
 * whether a session cookie is visible to JS, then hands them to the
 * session check.
 */
internal fun checkAuthed(
    closed: MutableState<Boolean>,
    webViewRef: MutableState<WebView?>,
    scope: CoroutineScope,
    json: Json,
    authRepository: AuthRepository,
    context: Context,
    onClose: () -> Unit,
    candidateUrl: String? = null,
) {
    if (closed.value) return

    val wv = webViewRef.value ?: return
    val currentUrl = candidateUrl ?: wv.url
    // A supplied candidateUrl takes precedence over wv.url; an unknown URL or any URL containing
    // /auth/ means the user is still on an auth page.
    if (currentUrl == null || currentUrl.contains("/auth/")) {
        return
    }

    // The catch branch reports only hasCookie, for cases where reading localStorage throws.
    wv.evaluateJavascript(
        "(function(){try{var c=document.cookie||'';" +
            "return JSON.stringify({" +
            "t:localStorage.getItem('solvivo_token')," +
            "r:localStorage.getItem('solvivo_refresh')," +
            "hasCookie:c.indexOf('solvivo_session')>=0" +
            "});}catch(e){return JSON.stringify({hasCookie:(document.cookie||'').indexOf('solvivo_session')>=0});}})()"
    ) { raw ->
        // evaluateJavascript wraps string returns in JSON quotes; unwrap then reparse.
        val unwrapped = runCatching {
            (json.parseToJsonElement(raw ?: "{}") as? JsonPrimitive)?.content ?: raw
        }.getOrDefault(raw)

        // If the page returns undefined, raw "null" parses to JsonNull, which is not an object;
        // obj is then null, both tokens are null and hasCookie is false.
        val obj = runCatching { json.parseToJsonElement(unwrapped ?: "{}") as? JsonObject }.getOrNull()
        fun str(key: String): String? = (obj?.get(key) as? JsonPrimitive)?.let {
            // A JSON null, and values that are blank or spell "null", are treated as absent.
            if (it.content == "null" || it.content.isBlank()) null else it.content
        }
        val tok = str("t")
        val refresh = str("r")
        // Only a value that reads exactly "true" counts; a missing key or an unparsable result
        // gives false.
        val hasCookie = (obj?.get("hasCookie") as? JsonPrimitive)?.content == "true"

        scope.launch {
            // The tokens and cookie flag are passed to checkAuthedSession together with the shared
            // closed flag and onClose.
            checkAuthedSession(tok, refresh, hasCookie, authRepository, context, scope, closed, onClose)
        }
    }
}

@Composable
private fun CloseIcon() {
    // Light-tinted close glyph drawn over the dark background; its content description gives
    // screen readers the label "Close".
    Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = "Close",
        tint = Color(0xFFE8E8E8)
    )
}
