package io.solvivo.app.ui.auth

import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import io.solvivo.app.AppTest
import io.solvivo.stubs.Session
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** What the hub page signed in (its stored tokens, or its session cookie), as both its probes report it, becomes the app's session. */
class HubLoginTest : AppTest() {
    /** A session the hub page opened for a new account; the app itself is signed out. */
    private fun pageSession(): Session {
        val u = signUp()
        runBlocking { app.authRepository.logout() }
        return synchronized(backend.store) { backend.store.login(backend.store.account(u)!!) }
    }

    private fun View.webView(): WebView? =
        this as? WebView ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).webView() } }

    /** Opens the hub sheet from the login screen; returns its WebView. */
    private fun openSheet(): WebView {
        val scenario = launch()
        waitText("Entrar na conta")
        compose.onNodeWithText("Entrar pelo portal web").performScrollTo().performClick()
        compose.waitForIdle()
        lateinit var wv: WebView
        scenario.onActivity { wv = it.window.decorView.webView()!! }
        return wv
    }

    /**
     * The page after the auth pages is probed at its start and at its finish; both probes get [fields],
     * the script's JSON, wrapped as a JSON string, which is how evaluateJavascript hands back a string.
     */
    private fun probeMainPage(wv: WebView, fields: String) {
        val web = shadowOf(wv)
        web.webViewClient.onPageStarted(wv, "https://auth-portal.example/main", null)
        val atStart = web.lastEvaluatedJavascriptCallback
        web.webViewClient.onPageFinished(wv, "https://auth-portal.example/main")
        val result = "\"" + fields.replace("\"", "\\\"") + "\""
        atStart.onReceiveValue(result)
        web.lastEvaluatedJavascriptCallback.onReceiveValue(result)
        waitText("Buscar títulos")
    }

    @Test
    fun pageTokensSignIn() {
        val s = pageSession()
        val wv = openSheet()
        // The auth pages are not probed.
        shadowOf(wv).webViewClient.onPageStarted(wv, "https://auth-portal.example/auth/login", null)
        assertNull(shadowOf(wv).lastEvaluatedJavascript)
        probeMainPage(wv, """{"t":"${s.token}","r":"${s.refresh}","hasCookie":false}""")
        assertSame(s, appSession())
    }

    @Test
    fun sessionCookieSignsIn() {
        val s = pageSession()
        // Another session whose refresh token is the text "null": a probe that sent it would be signed in there.
        val decoy = synchronized(backend.store) { Session(s.account, "at-decoy", "null").also { backend.store.sessions += it } }
        // The app trades a refresh token once a run, "null" too: a try earlier in the run must not hide it.
        (Class.forName("io.solvivo.app.ui.auth.HubSessionKt").getDeclaredField("tradedRefresh")
            .apply { isAccessible = true }.get(null) as MutableSet<*>).clear()
        val wv = openSheet()
        CookieManager.getInstance().setCookie("https://auth-portal.example", "solvivo_session=${s.token}")
        // A page signed in by its cookie alone keeps no tokens: the probe reads JSON nulls.
        probeMainPage(wv, """{"t":null,"r":null,"hasCookie":true}""")
        assertSame(s, appSession())
        assertEquals("null", synchronized(backend.store) { decoy.refresh })
    }
}
