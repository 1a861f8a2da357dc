/*
 * Drives exploreScreenLoad and exploreScreenLoadMore directly with Compose states, sharing one IO
 * scope. settle joins every coroutine started in that scope, so the states can be asserted
 * afterwards. Holding the backend store's lock keeps a request unanswered, which lets a test
 * change the inputs while a request is still in flight.
 */
package io.solvivo.app.ui.explore

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.mutableStateOf
import io.solvivo.app.AppTest
import io.solvivo.app.data.model.ContentItem
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The loading rules of the catalogue, with exploreScreenLoad/exploreScreenLoadMore against the stand-in. */
class ExploreRulesTest : AppTest() {
    /**
     * The scope has its own Job, so settle can find and join every coroutine it launched.
     */
    private val scope = CoroutineScope(Dispatchers.IO + Job())
    private val type = mutableStateOf("all")
    private val sort = mutableStateOf("recent")
    private val items = mutableStateOf<List<ContentItem>>(emptyList())
    private val page = mutableStateOf(1)
    private val pages = mutableStateOf(2)
    private val hasMore = mutableStateOf(true)
    private val loadingMore = mutableStateOf(false)
    private val tick = mutableStateOf(0)

    private fun loadMore() = exploreScreenLoadMore(true, scope, loadingMore, hasMore, type, sort, page,
        app.catalogRepository, null, "pt", tick, items, pages)

    /**
     * Joins only the children that exist when it is called, so it is called after each load has
     * been started.
     */
    private fun settle() = runBlocking { scope.coroutineContext.job.children.toList().joinAll() }

    @Test
    fun staleAnswersAreDropped() {
        val seq = AtomicInteger()
        // The stand-in answers nothing while its store is held: a newer load starts before the answer.
        synchronized(backend.store) {
            // UNDISPATCHED starts the load at once, inside the lock, so its request is sent before
            // seq moves on and cannot be answered until the lock is released.
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                exploreScreenLoad(seq, mutableStateOf(false), mutableStateOf(false), type, app.catalogRepository,
                    null, "pt", sort, items, pages, page, hasMore, LazyGridState(), 1)
            }
            seq.incrementAndGet()
        }
        settle()
        // The load that was overtaken leaves items empty.
        assertEquals(emptyList<ContentItem>(), items.value)
        // The next page, asked for "all", arrives after the type changed: it is dropped.
        synchronized(backend.store) { loadMore(); type.value = "series" }
        settle()
        assertEquals(emptyList<ContentItem>(), items.value)
        // The dropped page leaves the page number at 1.
        assertEquals(1, page.value)
    }

    @Test
    fun lastPageStopsLoadingMore() {
        // Page 1 is loaded straight from the repository; with pages set to 2, one loadMore must
        // bring in every seed title.
        items.value = runBlocking { app.catalogRepository.browse("all", "recent", 1, null, "pt") }.items
        loadMore()
        settle()
        assertEquals(backend.store.seed.titles.size, items.value.size)
        assertFalse(hasMore.value)
        // A second loadMore after the last page changes nothing: the page stays 2 and tick shows
        // only the first load.
        loadMore()
        settle()
        assertEquals(2, page.value)
        assertEquals(1, tick.value)
    }
}
