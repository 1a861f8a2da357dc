/*
 * Signs up a new user, opens the legal screen from the sidebar, and checks each of four tabs for
 * its Portuguese text. It then switches the language to English and waits for the last tab's text
 * in English.
 */
package io.solvivo.app.ui.legal

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import io.solvivo.app.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Test

/** Each legal tab shows its document from the backend, in the language chosen. */
class LegalTest : AppTest() {
    @Test
    fun eachTabShowsItsTextInTheCurrentLanguage() {
        launchAt(signUp(), "Informações legais")
        // Each tab is found by its label. [0] takes the first match, so the lookup still works if
        // the label shows on more than one node.
        listOf(
            "Termos" to "A conta é pessoal e intransferível.", "Privacidade" to "Guardamos apenas os dados da sua conta.",
            "Cookies" to "Usamos um cookie de sessão.", "Direitos autorais" to "Envie um aviso pelo formulário; cada aviso recebe um número.",
        ).forEach { (tab, body) ->
            compose.onAllNodesWithText(tab)[0].performClick()
            waitText(body)
        }
        runBlocking { app.languageManager.setLanguage("en") }
        waitText("Send a notice through the form; each notice gets a number.")
    }
}
