package io.solvivo.app

import androidx.datastore.preferences.core.edit
import io.solvivo.app.data.i18n.KEY_LANG
import io.solvivo.app.data.i18n.langDataStore
import kotlinx.coroutines.runBlocking
import org.junit.Test

/**
 * The program's start here (README: `mvn -B -q test -Dtest=StartApp`): the backend stand-in on loopback,
 * MainActivity launched under Robolectric with the app pointed at it, and the text of the screen it shows.
 * Not part of the test suite (its name matches no test pattern).
 */
class StartApp : AppTest() {
    @Test
    fun start() {
        // A first start: no stored session and no language chosen yet.
        runBlocking { app.langDataStore.edit { it.remove(KEY_LANG) } }
        launch()
        waitUntil(15_000) { screenText().isNotEmpty() }
        compose.waitForIdle()
        println("SolviVo (backend stand-in at ${backend.baseUrl}) shows:\n" + screenText().joinToString("\n") { "  $it" })
    }
}
