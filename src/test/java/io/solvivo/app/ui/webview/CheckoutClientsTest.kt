/*
 * Calls OnPageStartedAction directly, with state holders preset as a finished, ready page on host
 * pay.test. A page start on that same host only clears failed. A start on another host also clears
 * ready and content, sets progress to 0 and moves navId from 2 to 3.
 */
package io.solvivo.app.ui.webview

import android.webkit.WebView
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The checkout sheet's readiness rule, driven through its page-start callback. */
@RunWith(RobolectricTestRunner::class)
class CheckoutClientsTest {
    @Test
    fun pageStartOnAnotherHostResetsReadiness() {
        val failed = mutableStateOf(true)
        val progress = mutableIntStateOf(100)
        val ready = mutableStateOf(true)
        val content = mutableStateOf(true)
        val navId = mutableIntStateOf(2)
        val started = OnPageStartedAction(WebView(ApplicationProvider.getApplicationContext()), "pay.test",
            failed, mutableStateOf(true), progress, ready, content, navId)
        val state = { listOf(failed.value, ready.value, content.value, progress.intValue, navId.intValue) }
        started("https://pay.test/step2")
        assertEquals(listOf(false, true, true, 100, 2), state())
        started("https://bank.test/3ds")
        assertEquals(listOf(false, false, false, 0, 3), state())
    }
}
