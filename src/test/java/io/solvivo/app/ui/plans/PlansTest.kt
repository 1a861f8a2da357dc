package io.solvivo.app.ui.plans

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import io.solvivo.app.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Plans from the backend, then a checkout that the billing stand-in leaves unpaid. */
class PlansTest : AppTest() {
    /**
     * Depth-first search of v and its children for the first WebView, or null when there is none.
     */
    private fun webView(v: View): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    /**
     * A main-frame GET with a user gesture and no redirect, built so shouldOverrideUrlLoading can
     * be called without a real navigation.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun plansThenUnpaidCheckoutAndCloseRefreshes() {
        val u = signUp()
        val scenario = launchAt(u, "Planos")
        compose.onNodeWithText("Continuar").performClick() // the notice on entering the plans
        waitText("Básico")
        val texts = screenText()
        // In screen order the label right after Grátis must be Plano atual, which marks the free
        // plan as the new account's current one.
        assertEquals("Plano atual", texts[texts.indexOf("Grátis") + 1])
        compose.onAllNodesWithText("Assinar")[0].performScrollTo().performClick()
        // Tapping Assinar first shows a notice; the payment sheet opens only after Continuar.
        assertTrue(screenText().none { it == "Pagamento" })
        compose.onNodeWithText("Continuar").performClick()
        waitText("Pagamento")
        lateinit var wv: WebView
        scenario.onActivity { wv = webView(it.window.decorView)!! }
        val url = shadowOf(wv).lastLoadedUrl
        assertTrue(url, url.startsWith(backend.baseUrl + "/billing/checkout/"))
        // The checkout page itself, on the stand-in's one host, is no return from payment.
        wv.webViewClient.onPageStarted(wv, url, null)
        // False means the WebView keeps loading the URL itself instead of the app taking over.
        assertFalse(wv.webViewClient.shouldOverrideUrlLoading(wv, request(url)))
        wv.webViewClient.onPageFinished(wv, url)
        compose.waitForIdle()
        assertTrue("Pagamento" in screenText())
        val acc = backend.store.account(u)!!
        synchronized(backend.store) { assertEquals("free", acc.plan); assertTrue(backend.store.purchases.values.none { it.account === acc && it.paid }) }
        // Paid only by the test's own call; closing the sheet refreshes the session, which then shows it.
        assertTrue(backend.markPaid(u, "basic"))
        compose.onNodeWithContentDescription("Fechar").performClick()
        waitUntil(10_000) { app.authRepository.state.value.plan?.id == "basic" }
    }
}
