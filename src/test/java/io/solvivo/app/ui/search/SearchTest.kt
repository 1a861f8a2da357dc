/*
 * Types in the header search, follows the see-all link, and checks the count line and a result's
 * year and kind. It then checks the no-results text and the connection-error text shown for a
 * query made inside withoutProfiles.
 */
package io.solvivo.app.ui.search

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import io.solvivo.app.AppTest
import org.junit.Test

/** The header's "see all" opens Search with the query; results and count, no-results and error states. */
class SearchTest : AppTest() {
    @Test
    fun seeAllThenResultsNoResultsAndError() {
        val u = signUp()
        launch()
        waitText("Em alta")
        compose.onNode(hasSetTextAction()).performTextInput("vila")
        waitText("Ver todos os resultados →")
        compose.onNodeWithText("Ver todos os resultados →").performClick()
        waitText("1 resultados para \"vila\"")
        waitText("2022 · series")
        // Search's own field comes after the header's.
        val field = compose.onAllNodes(hasSetTextAction()).onLast()
        field.performTextReplacement("zzz")
        waitText("Nenhum resultado \"zzz\"")
        // The query typed inside withoutProfiles must end in the connection error, not in results
        // or in the no-results line.
        withoutProfiles(u) {
            field.performTextReplacement("café")
            waitText("Falha de conexão. Verifique sua internet.")
        }
    }
}
