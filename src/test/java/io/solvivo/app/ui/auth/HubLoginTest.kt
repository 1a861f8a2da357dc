package io.solvivo.app.ui.auth

import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import io.solvivo.app.AppTest
import io.solvivo.stubs.Session
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J6: what the hub page signed in (its stored tokens, or its session cookie) becomes the app's session, and the sheet closes once. */
class HubLoginTest : AppTest() {
    /** A session the hub page opened for a new account; the app itself is signed out. */
    private fun pageSession(): Session {
        val u = signUp()
        runBlocking { app.authRepository.logout() }
        return synchronized(backend.store) { backend.store.login(backend.store.account(u)!!) }
    }

    private fun View.webView(): WebView? =
        this as? WebView ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).webView() } }

    @Test
    fun pageTokensSignIn() {
        val s = pageSession()
        val scenario = launch()
        waitText("Entrar na conta")
        compose.onNodeWithText("Entrar pelo portal web").performScrollTo().performClick()
        compose.waitForIdle()
        lateinit var wv: WebView
        scenario.onActivity { wv = it.window.decorView.webView()!! }
        val web = shadowOf(wv)
        // The auth pages are not probed; the page after them is, at its start and at its finish.
        web.webViewClient.onPageStarted(wv, "https://auth-portal.example/auth/login", null)
        assertNull(web.lastEvaluatedJavascript)
        web.webViewClient.onPageStarted(wv, "https://auth-portal.example/main", null)
        val atStart = web.lastEvaluatedJavascriptCallback
        web.webViewClient.onPageFinished(wv, "https://auth-portal.example/main")
        // evaluateJavascript hands back the script's string as a JSON string.
        val result = "\"{\\\"t\\\":\\\"${s.token}\\\",\\\"r\\\":\\\"${s.refresh}\\\",\\\"hasCookie\\\":false}\""
        atStart.onReceiveValue(result)
        web.lastEvaluatedJavascriptCallback.onReceiveValue(result)
        waitText("Buscar títulos")
        // The shell refreshes the session when it opens; the token it replaced stays valid.
        val held = app.authRepository.state.value.token
        assertTrue(synchronized(backend.store) { held == s.token || held == s.previous })
    }

    @Test
    fun sessionCookieSignsInAndClosesOnce() = runBlocking {
        val s = pageSession()
        CookieManager.getInstance().setCookie("https://auth-portal.example", "solvivo_session=${s.token}")
        val closed = mutableStateOf(false)
        var closes = 0
        coroutineScope {
            repeat(2) { checkAuthedSession(null, null, true, app.authRepository, app, this, closed) { closes++ } }
        }
        assertEquals(1, closes)
        assertEquals(synchronized(backend.store) { s.token }, app.authRepository.state.value.token)
    }
}
