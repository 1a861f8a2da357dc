/*
 * Runs the catalogue through MainActivity against the backend, reading the grid through its
 * semantics. at asks the grid for a key's index, and until retries a check for 10 s, treating
 * exceptions as false. The tests cover paging to the end and A–Z sorting. They also cover series
 * rows, category toggling, a kids profile's empty series list, and a failed list recovered by
 * retry.
 */
package io.solvivo.app.ui.explore

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher.Companion.keyIsDefined
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import io.solvivo.app.AppTest
import io.solvivo.app.data.network.ProfileBody
import kotlinx.coroutines.runBlocking
import org.junit.Test

/** The catalogue through MainActivity against the backend stand-in. */
class ExploreTest : AppTest() {
    /**
     * The grid is the node that can scroll to keys and has a vertical scroll range.
     */
    private val grid get() = compose.onNode(hasScrollToKeyAction() and keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))

    /** The grid's index of the item [key] (a title's id, "empty", "error", "more"), -1 when absent. */
    private fun at(key: Any) = grid.fetchSemanticsNode().config[SemanticsProperties.IndexForKey](key)
    /**
     * Finds a seed title by its Portuguese name; throws if no title matches.
     */
    private fun id(title: String) = backend.store.seed.titles.first { it.title["pt"] == title }.id
    /**
     * Exceptions, such as a grid not yet composed, count as false, so the wait keeps retrying.
     */
    private fun until(ok: () -> Boolean) = waitUntil(10_000) { runCatching(ok).getOrDefault(false) }

    private fun openCatalog(launched: Boolean = false) {
        // Skips the launch when the test has already launched the app.
        if (!launched) launch()
        waitText("Buscar títulos")
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Catálogo").performClick()
        waitText("A–Z")
    }

    @Test
    fun listsFiltersSortsPagesAndPlays() {
        signUp()
        openCatalog()
        waitText("Seu plano gratuito", substring = true)
        // A narrow screen loads the next page at the end of the grid; the oldest title is on page 2.
        until { at(id("Lâmina de Vento")) >= 0 && at(id("O Último Trem")) < 0 }
        // Scrolling to the "more" item repeats until the page 2 title is in the grid.
        until { grid.performScrollToKey("more"); at(id("O Último Trem")) >= 0 }
        // Scrolls back to the header so the sort and type chips can be clicked.
        grid.performScrollToKey("header")
        compose.onNodeWithText("A–Z").performClick()
        // The range is empty when "Areia Branca" is absent (-1), so this holds only when both
        // titles are present and "Abelhas" comes first.
        until { at(id("Abelhas")) in 0 until at(id("Areia Branca")) }
        compose.onNodeWithText("Séries").performClick()
        // Series come in rows of cards.
        until { at("row0") >= 0 && at(id("O Farol do Norte")) < 0 }
        grid.performScrollToKey("row0")
        compose.onAllNodesWithText("Vila Serena").onLast().performClick()
        // assertExists throws until the fullscreen button is shown, which until treats as not yet.
        until { compose.onNodeWithContentDescription("Tela cheia").assertExists() != null }
    }

    @Test
    fun categoriesNarrowTheGrid() {
        signUp()
        openCatalog()
        waitText("Clássicos")
        compose.onNodeWithText("Clássicos").performClick()
        // "Clássicos" keeps its titles and leaves out "Eclipse".
        until { at(id("Feira de Domingo")) >= 0 && at(id("Cartas de Lisboa")) >= 0 && at(id("Eclipse")) < 0 }
        compose.onNodeWithText("Família").performClick()
        until { at(id("Lâmina de Vento")) >= 0 && at(id("Feira de Domingo")) < 0 }
        // Tapping the chosen category again brings the whole catalogue back.
        compose.onNodeWithText("Família").performClick()
        until { at(id("Eclipse")) >= 0 && at(id("Feira de Domingo")) >= 0 }
    }

    @Test
    fun kidsProfileSeesKidsTitlesOnly() {
        signUp()
        runBlocking {
            // A kid profile is created on the server and made the active profile before the
            // catalogue opens.
            app.authRepository.createProfile(ProfileBody("Kid", true))
            app.authRepository.switchProfile(app.authRepository.state.value.profiles.first { it.isKid == true }.id)
        }
        openCatalog()
        until { at(id("Pipoca e o Dragão")) >= 0 && at(id("O Farol do Norte")) < 0 }
        // No kids series: the empty state.
        compose.onNodeWithText("Séries").performClick()
        // The grid shows the "empty" item when a kids profile picks series.
        until { at("empty") >= 0 }
    }

    @Test
    fun failedListShowsErrorAndRetries() {
        val account = backend.store.account(signUp())!!
        launch()
        waitText("Buscar títulos")
        // The active profile is gone on the server: its catalogue requests fail.
        val profile = synchronized(backend.store) { account.profiles.removeAt(0) }
        openCatalog(launched = true)
        until { at("error") >= 0 }
        // The profile is restored before "Tentar novamente" is tapped, so the retry can succeed.
        synchronized(backend.store) { account.profiles += profile }
        grid.performScrollToKey("error")
        compose.onNodeWithText("Tentar novamente").performClick()
        until { at(id("Lâmina de Vento")) >= 0 }
    }
}
