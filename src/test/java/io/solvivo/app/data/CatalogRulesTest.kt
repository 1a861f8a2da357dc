/*
 * Calls the app's catalogue and player repositories directly against the test backend, with no
 * screen. Each test sets up its case by changing the backend's store under its lock. It then
 * compares the repository's answers with exact values, so any change in mapping, order or caching
 * fails an equality check.
 */
package io.solvivo.app.data

import io.solvivo.app.AppTest
import io.solvivo.app.data.catalog.enrichEntries
import io.solvivo.app.data.model.MyListContent
import io.solvivo.app.data.model.MyListEntry
import io.solvivo.app.data.model.UpsellPlan
import io.solvivo.app.data.player.HeartbeatEvent
import io.solvivo.app.data.player.PlayerRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The catalogue's rules: My List enrichment, heartbeat answers, search and the My List cache. */
class CatalogRulesTest : AppTest() {
    /**
     * Enriched posters are expected as absolute URLs on the backend's base URL, so the expectation
     * follows whichever loopback port the run got.
     */
    private fun poster(id: String) = "${backend.baseUrl}/posters/$id.png"

    @Test
    fun enrichFillsOnlyMissingFieldsInOrder() = runBlocking {
        val full = MyListEntry("x1", MyListContent("x1", title = "Meu trem", poster = "p.png"))
        val partial = MyListEntry("x2", MyListContent("x2", title = "Tio", type = "serie", poster = "", year = 1900))
        val bare = MyListEntry("x3")
        val unknown = MyListEntry("nao-existe")
        // The four entries cover each case, and the result keeps their order. full comes back as
        // is. partial keeps its title, type and year, and its empty poster is filled. bare gets
        // every field from the catalogue. An unknown id comes back unchanged.
        assertEquals(
            listOf(
                full,
                MyListEntry("x2", MyListContent("x2", "Tio", "serie", poster("x2"), 1900)),
                MyListEntry("x3", MyListContent("x3", "Fronteira", "movie", poster("x3"), 2005)),
                unknown,
            ),
            app.catalogRepository.enrichEntries(listOf(full, partial, bare, unknown)),
        )
    }

    @Test
    fun heartbeatAnswerMapsToEvent() = runBlocking {
        val u = signUp()
        val a = synchronized(backend.store) { backend.store.account(u)!! }
        val player = PlayerRepository()
        assertEquals(HeartbeatEvent.Ok, player.sendHeartbeat("x1", 10))
        // Thirty minutes of watching is enough for the backend to answer the next heartbeat with
        // the free-time message and its two upsell plans.
        synchronized(backend.store) { a.watchedSec = 30 * 60 }
        assertEquals(
            HeartbeatEvent.FreeTimeExhausted("Seu tempo grátis acabou. Assine um plano para continuar.",
                listOf(UpsellPlan("basic"), UpsellPlan("premium"))),
            player.sendHeartbeat("x1", 20),
        )
        synchronized(backend.store) { backend.store.login(a) } // a newer sign-in elsewhere
        assertEquals(HeartbeatEvent.SessionReplaced("Sua conta entrou em outro dispositivo."), player.sendHeartbeat("x1", 30))
    }

    @Test
    fun searchAndMyListCacheAgreeAfterAddAndRemove() = runBlocking {
        signUp()
        val pid = app.authRepository.state.value.activeProfileId!!
        val repo = app.catalogRepository
        val page = repo.searchPageOrNull("trem", "pt")!!
        assertTrue(page.total >= page.results.size)
        val id = page.results.first { it.displayTitle == "O Último Trem" }.id
        assertTrue(repo.myList(pid).isEmpty())
        assertTrue(repo.addToMyList(pid, id))
        // savedIds is checked both before and after myList is read: adding alone updates the
        // cache, and reading the list leaves it as it was.
        assertEquals(setOf(id), repo.savedIds.value)
        assertEquals(listOf(id), repo.myList(pid).map { it.contentId })
        assertEquals(setOf(id), repo.savedIds.value)
        // The cards' toggle removes it again.
        assertTrue(!repo.toggleMyList(id, pid).saved)
        assertEquals(emptySet<String>(), repo.savedIds.value)
        assertTrue(repo.myList(pid).isEmpty())
        // Removing an id that the toggle already removed still answers true, and the cache stays
        // empty.
        assertTrue(repo.removeFromMyList(pid, id))
        assertEquals(emptySet<String>(), repo.savedIds.value)
    }
}
