package io.solvivo.app.ui.modals

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import io.solvivo.app.AppTest
import io.solvivo.app.data.i18n.KEY_LANG
import io.solvivo.app.data.i18n.langDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The first-run language choice and the terms disclaimer. */
class ModalsTest : AppTest() {
    @Test
    fun firstRunLanguageChoiceIsStoredAndSpoken() {
        // Without a stored KEY_LANG the start looks like a first run, so the language picker is
        // shown.
        runBlocking { app.langDataStore.edit { it.remove(KEY_LANG) } }
        launch()
        waitText("Escolha seu idioma")
        compose.onNodeWithText("English").performClick()
        waitText("Choose your language") // the dialog speaks the language selected in it
        compose.onNodeWithText("Continue").performClick()
        waitText("Sign in to my account")
        assertEquals("en", runBlocking { app.languageManager.languageCode.first() })
    }

    @Test
    fun disclaimerShowsOnceASessionAndDismissForGoodReachesServer() {
        val u = signUp()
        val signedUp = app.authRepository.state.value.token
        val sc = launch()
        waitText("Aviso")
        compose.onNodeWithText("Entendi").performClick()
        waitRefreshed(signedUp)
        // Recreating the activity keeps the same process and signed-in session, so the
        // once-a-session rule must keep the notice hidden.
        sc.recreate()
        waitText("Em alta")
        compose.waitForIdle()
        assertFalse("shown again in the same session", screenText().contains("Aviso"))
        // A new session: still not dismissed on the server, so it shows again; now for good.
        runBlocking { app.authRepository.logout(); app.authRepository.login(u, "segredo123") }
        waitText("Aviso")
        compose.onNodeWithText("Não mostrar novamente").performClick()
        waitUntil(10_000) { synchronized(backend.store) { backend.store.account(u)!!.disclaimerDismissed } }
    }
}
