package io.solvivo.app.ui.home

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onFirst
import io.solvivo.app.AppTest
import io.solvivo.app.data.model.ContentItem
import io.solvivo.app.data.model.ContinueItem
import io.solvivo.stubs.Profile
import io.solvivo.stubs.Title
import io.solvivo.stubs.newId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Home's feed, trending, continue-watching, paging and retry, and the paging rule of its first load. */
class HomeTest : AppTest() {
    @Test
    fun feedTrendingContinueToggleAndNextPage() {
        val u = signUp()
        runBlocking { app.catalogRepository.updateProgress(null, "m1", "", 40, 100) }
        launch()
        waitText("Em alta")
        waitText("Continuar assistindo")
        compose.onNodeWithContentDescription("Adicionar Vila Serena à minha lista").performClick()
        waitUntil(5_000) { "s1" in backend.store.account(u)!!.profiles[0].myList }
        // A title added meanwhile shifts page 2, which then repeats the last title of page 1 (Marte Azul, 2010).
        val titles = backend.store.seed.titles as MutableList<Title>
        val added = Title("new1", "movie", 2030, title = mapOf("pt" to "Novo"))
        synchronized(backend.store) { titles += added }
        try {
            val grid = compose.onAllNodes(hasScrollToIndexAction()).onFirst() // the feed grid, holding the rows
            waitUntil(10_000) { runCatching { grid.performScrollToNode(hasText("1994 · movie")) }.isSuccess }
            // Trending, continue-watching, the 27 titles once each, and the sentinel: 30 items, no more.
            grid.performScrollToIndex(29)
            assertTrue(runCatching { grid.performScrollToIndex(30) }.isFailure)
        } finally {
            synchronized(backend.store) { titles -= added }
        }
    }

    @Test
    fun retryAfterFailedLoad() {
        val u = signUp()
        withoutProfiles(u) {
            launch()
            waitText("Falha de conexão. Verifique sua internet.")
        }
        compose.onNodeWithText("Tentar novamente").performClick()
        waitText("Em alta")
    }

    /** A first page of 24 leaves paging on, a shorter one stops it, a failure flags the error. */
    @Test
    fun firstPageDecidesPaging() {
        val u = signUp()
        val kid = Profile(newId("p"), "Kid", true).also { synchronized(backend.store) { backend.store.account(u)!!.profiles += it } }
        fun load(pid: String?) = List(2) { mutableStateOf(emptyList<ContentItem>()) }.let { (trending, feed) ->
            val hasMore = mutableStateOf(true); val failed = mutableStateOf(false); val flag = mutableStateOf(true)
            runBlocking { loadHomeScreen(app.catalogRepository, pid, "pt", trending, flag, feed, hasMore, failed, flag, mutableStateOf(emptyList<ContinueItem>())) }
            Triple(feed.value.size, hasMore.value, failed.value)
        }
        assertEquals(Triple(24, true, false), load(null))
        assertEquals(Triple(3, false, false), load(kid.id))
        assertEquals(Triple(0, false, true), load("gone"))
    }

    /** A page still out when the language changes is dropped, so the new feed's next page comes in the new language. */
    @Test
    fun languageChangeDropsThePageInFlight() {
        signUp()
        // The oldest title, so the last on page 2 of the newest-first feed.
        val titles = backend.store.seed.titles as MutableList<Title>
        val oldest = Title("old1", "movie", 1990, title = mapOf("pt" to "Velho Cais", "en" to "Old Pier"))
        synchronized(backend.store) { titles.add(0, oldest) }
        try {
            launch()
            waitText("Em alta")
            // The stand-in answers nothing while the test holds its store: page 2 (Portuguese) is still out when the
            // language changes, and is answered only once the new load has begun (the grid gave way to the skeleton).
            synchronized(backend.store) {
                compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToIndex(25) // the sentinel asks for page 2
                runBlocking { app.languageManager.setLanguage("en") }
                waitUntil { screenText().none { it.endsWith(" · movie") } }
            }
            waitUntil { runCatching { compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToNode(hasText("Old Pier")) }.isSuccess }
            assertFalse("Velho Cais" in screenText())
        } finally {
            synchronized(backend.store) { titles -= oldest }
        }
    }
}
