/*
 * Runs Live TV end to end for a freshly signed-up account, reading the screen through screenText.
 * It checks the channel total, the info dialog, the text search, the category dropdown and the
 * anime switch. It then checks the plan gate on a paid channel and HLS playback of a free one. A
 * second test switches the UI language while the screen is open and checks the no-results texts.
 * The two helpers wait on what is shown: shows for the visible channel set and pick for a dropdown
 * choice.
 */
package io.solvivo.app.ui.channels

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import io.solvivo.app.AppTest
import io.solvivo.app.ui.watch.player
import io.solvivo.app.ui.watch.uri
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Live TV lists the channels with their total, filters them, opens the info, plays one and gates one. */
class ChannelsTest : AppTest() {
    /** Waits until [name] is the only channel shown. */
    private fun shows(name: String) = waitUntil(10_000) {
        // Waits until the name is among the screen's texts and no other name from ALL is.
        screenText().let { s -> name in s && ALL.none { it != name && it in s } }
    }

    private fun pick(category: String) {
        // The dropdown's anchor shows the current choice, so it is matched by either label; the
        // last match is used for the anchor and again for the option, which can share its text.
        compose.onAllNodes(hasText("Todas as categorias").or(hasText("Esportes"))).onLast().performClick()
        compose.onAllNodes(hasText(category)).onLast().performClick()
    }

    @Test
    fun listsFiltersPlaysAndGates() {
        val scenario = launchAt(signUp(), "TV ao vivo")
        waitText("5 canais disponíveis")
        waitText("Notícias 24")

        compose.onNodeWithContentDescription("Sobre os canais").performClick()
        waitText("Canais ao vivo do seu plano", substring = true)
        compose.onNodeWithText("Fechar").performClick()

        // The search field is the last node that accepts text input.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("mundo")
        shows("Mundo Agora")
        pick("Esportes") // a category clears the text
        shows("Arena Esporte")
        assertFalse("mundo" in screenText())
        compose.onNodeWithText("Todos").performClick() // anime only, no category
        shows("Anime Mix")
        waitText("· Animes")
        pick("Todas as categorias")
        // With every filter cleared, all five channels fit on one page.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Pág. 1 / 1"))

        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Arena Esporte"))
        compose.onNodeWithText("Arena Esporte").performClick() // needs the basic plan
        waitText("Recomendado")
        val s = screenText()
        // In screen order, the text right before "Recomendado" must be "Básico".
        assertEquals("Básico", s[s.indexOf("Recomendado") - 1])

        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("TV ao vivo").performClick()
        waitText("Notícias 24")
        compose.onNodeWithText("Notícias 24").performClick()
        // Playback is confirmed by the player's URI ending in the channel's HLS master path;
        // closing the player must leave no player behind.
        waitUntil(10_000) { scenario.player()?.uri?.endsWith("/hls/ch1/live/master.m3u8") == true }
        compose.onNodeWithContentDescription("Fechar").performClick()
        waitUntil { scenario.player() == null }
    }

    /** A search that finds no channel says so, and offers to clear it, in the UI's language. */
    @Test
    fun noResultsSpeakTheUILanguage() {
        launchAt(signUp(), "TV ao vivo")
        waitText("Notícias 24")
        // The language changes after the list is shown, so the empty-search texts must follow it
        // without a relaunch.
        runBlocking { app.languageManager.setLanguage("en") }
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("zzz")
        waitText("No channels found")
        waitText("Clear filters")
    }

    private companion object {
        val ALL = listOf("Notícias 24", "Mundo Agora", "Arena Esporte", "Anime Mix", "Anime Clássico")
    }
}
