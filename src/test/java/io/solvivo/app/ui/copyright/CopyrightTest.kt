/*
 * Fills the DMCA form with two items and sends it, then checks the protocol number and the status
 * shown. The first item is ranged from minute 3 to 9 and the second covers the whole work. It then
 * compares the items in the stored report's JSON body with the expected items. Finally it changes
 * the status on the backend and looks the report up again.
 */
package io.solvivo.app.ui.copyright

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import io.solvivo.app.AppTest
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Test

/** A DMCA report sent from the form (a ranged item and a whole-work item), its id shown and looked up again. */
class CopyrightTest : AppTest() {
    /**
     * Fills the i-th field with the given label, scrolling it into view first; i is 1 for the
     * second item's link field.
     */
    private fun type(label: String, text: String, i: Int = 0) =
        compose.onAllNodesWithText(label)[i].performScrollTo().performTextReplacement(text)

    @Test
    fun reportIsSentShownAndLookedUp() {
        val u = signUp()
        launchAt(u, "Direitos autorais")
        compose.onNodeWithText("Enviar denúncia").performClick()
        type("Nome completo", "Rita Dona")
        type("E-mail de contato", "$u@mail.test")
        type("Obra protegida", "Meu Filme")
        type("Link do conteúdo infrator", "https://x.test/a")
        // The first item's toggle is switched before its minute fields are filled; the expected
        // JSON lists that item as not full, with start 3 and end 9.
        compose.onAllNodes(isToggleable())[0].performScrollTo().performClick()
        type("Início (minuto)", "3")
        type("Fim (minuto)", "9")
        compose.onNodeWithText("Adicionar link").performScrollTo().performClick()
        // After "Adicionar link" two link fields share the label, so index 1 targets the new item.
        type("Link do conteúdo infrator", "https://x.test/b", 1)
        compose.onAllNodes(isToggleable()).onLast().performScrollTo().performClick()
        compose.onNodeWithText("Enviar").performScrollTo().performClick()
        waitText("Denúncia recebida. Guarde o número de protocolo.")
        // The report is found as the only one whose raw body contains the username; single fails
        // on none or several.
        val r = synchronized(backend.store) { backend.store.reports.values.single { u in it.body } }
        waitText("Protocolo: ${r.id}")
        waitText("Situação: received")
        // The ranged item carries its start and end, the whole-work item neither.
        assertEquals(
            Json.parseToJsonElement("""[{"url":"https://x.test/a","full":false,"start":3,"end":9},{"url":"https://x.test/b","full":true}]"""),
            Json.parseToJsonElement(r.body).jsonObject["items"],
        )
        // The status is changed only on the backend, so "Consultar" must fetch it again to show
        // "removed".
        synchronized(backend.store) { r.status = "removed" }
        compose.onNodeWithText("Consultar").performScrollTo().performClick()
        waitText("Situação: removed")
    }
}
