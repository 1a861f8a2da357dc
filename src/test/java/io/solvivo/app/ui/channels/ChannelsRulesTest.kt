/*
 * Checks Live TV's list rules in three ways: through ChannelsScreen with paging, through goPage
 * with answers that arrive out of order, and through the category click handler. Each test builds
 * its own ChannelsRepository. That repository either wraps the network ChannelsApi with a forced
 * page size, or uses a hand-written ChannelsApi whose answers the test completes by hand. Nothing
 * is shared between tests beyond what AppTest sets up.
 */
package io.solvivo.app.ui.channels

import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import io.solvivo.app.AppTest
import io.solvivo.app.data.channels.ChannelListItem
import io.solvivo.app.data.channels.ChannelsApi
import io.solvivo.app.data.channels.ChannelsRepository
import io.solvivo.app.data.channels.ChannelsResponse
import io.solvivo.app.data.model.Pagination
import io.solvivo.app.data.network.NetworkModule
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Response

/** Live TV's rules: paging and its arrows, stale page answers, one filter at a time. */
class ChannelsRulesTest : AppTest() {
    @Test
    fun pagesForwardAndBackWithArrowsOffAtTheEnds() {
        // The real API is wrapped by delegation, so only list is changed and categories and access
        // pass straight through.
        val api = NetworkModule.create(ChannelsApi::class.java)
        // The stand-in's 5 channels two to a page: 3 pages.
        val repo = ChannelsRepository(object : ChannelsApi by api {
            // Map plus a pair replaces any existing "limit" key, so every request asks for 2
            // items; five channels then split into pages of 2, 2 and 1.
            override suspend fun list(params: Map<String, String>) = api.list(params + ("limit" to "2"))
        })
        // The activity's content is replaced by a ChannelsScreen that uses this repository, so
        // paging runs against the two-per-page API.
        launch().onActivity { it.setContent { ChannelsScreen(repo, hasSession = true, onPlay = {}, onOpenPlans = {}) } }
        // at waits up to 10 s for the channel expected at the top of a page, then scrolls until
        // the page label is composed; performScrollToNode fails if the label never shows.
        fun at(label: String, first: String) {
            waitUntil(10_000) { compose.onAllNodesWithText(first).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(hasScrollAction()).performScrollToNode(hasText(label))
        }
        // The arrows are picked as the nodes with Button role: index 0 is treated as back and 1 as
        // forward.
        val arrows = compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))
        at("Pág. 1 / 3", "Notícias 24")
        // On the first page the back arrow is off.
        arrows[0].assertIsNotEnabled()
        arrows[1].performClick()
        at("Pág. 2 / 3", "Arena Esporte")
        arrows[1].performClick()
        at("Pág. 3 / 3", "Anime Clássico")
        // On page 3 of 3 the forward arrow is off, while back is on and leads to page 2.
        arrows[1].assertIsNotEnabled()
        arrows[0].assertIsEnabled().performClick()
        at("Pág. 2 / 3", "Arena Esporte")
    }

    @Test
    fun staleAnswerIsDropped() {
        // One deferred per page: list awaits the one for its "page" parameter minus one, so each
        // request hangs until the test completes it.
        val answers = List(3) { CompletableDeferred<Response<ChannelsResponse>>() }
        val repo = ChannelsRepository(object : ChannelsApi {
            override suspend fun list(params: Map<String, String>) = answers[params.getValue("page").toInt() - 1].await()
            override suspend fun categories() = error("not called")
            override suspend fun access(id: String) = error("not called")
        })
        // answer(p) completes page p's request with a single channel whose id is "c" plus p.
        fun answer(p: Int) = answers[p - 1].complete(Response.success(ChannelsResponse(listOf(ChannelListItem("c$p", "C$p")), Pagination(p, 1, 3, 3))))
        val page = mutableStateOf(1)
        val items = mutableStateOf<List<ChannelListItem>>(emptyList())
        val loading = mutableStateOf(false)
        val seq = AtomicInteger()
        // With Dispatchers.Unconfined, goPage runs on the calling thread up to its await and
        // resumes on the thread that completes the deferred, so each answer() has taken effect
        // before the next line runs.
        fun go(target: Int) = goPage(CoroutineScope(Dispatchers.Unconfined), seq, true, loading, repo, "", true,
            mutableStateOf(false), items, mutableStateOf(1), mutableStateOf(0), page, target)
        // Both requests share seq and are in flight at once.
        go(2)
        go(3)
        answer(3)
        answer(2) // the page asked for first answers last
        // Page 3 was asked for last, so its answer wins even though page 2's arrived later, and
        // loading ends false.
        assertEquals(3, page.value)
        assertEquals(listOf("c3"), items.value.map { it.id })
        assertEquals(false, loading.value)
    }

    @Test
    fun choosingACategoryClearsTextAndAnime() {
        val query = mutableStateOf("mundo")
        val category = mutableStateOf<String?>(null)
        val anime = mutableStateOf(true)
        // The handler is invoked with a category id; afterwards the search text is empty and the
        // anime filter is off.
        ChannelsCategoryClickHandler(query, category, anime)("sports")
        assertEquals(listOf("", "sports", false), listOf(query.value, category.value, anime.value))
    }
}
