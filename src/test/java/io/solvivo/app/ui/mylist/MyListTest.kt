package io.solvivo.app.ui.mylist

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.solvivo.app.AppTest
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.data.model.MyListEntry
import io.solvivo.stubs.Title
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** My List lists, removes (restored when refused) and offers the catalogue when empty. */
class MyListTest : AppTest() {
    private val myList get() = app.catalogRepository

    @Test
    fun listsRemovesRestoresAndOffersCatalogue() {
        val u = signUp()
        runBlocking { listOf("m1", "m2").forEach { myList.addToMyList(null, it) } }
        launchAt(u, "Minha lista")
        waitText("Feira de Domingo")
        // The newest entry (Feira de Domingo) comes first.
        fun remove() = compose.onAllNodesWithContentDescription("Removido da sua lista").onFirst().performClick()
        remove()
        waitUntil { compose.onAllNodesWithText("Feira de Domingo").fetchSemanticsNodes().isEmpty() }
        waitText("\uD83D\uDDD1 Removido da sua lista") // the backend's answer is in
        assertEquals(setOf("m1"), backend.store.account(u)!!.profiles[0].myList)
        // While the title is gone from the catalogue, the backend refuses its removal (the profile, which
        // the shell's own calls read, stays as it is).
        val titles = backend.store.seed.titles as MutableList<Title>
        val at = titles.indexOfFirst { it.id == "m1" }
        val farol = synchronized(backend.store) { titles.removeAt(at) }
        try {
            remove()
            waitText("Falha de conexão. Verifique sua internet.")
        } finally {
            synchronized(backend.store) { titles.add(at, farol) }
        }
        waitText("O Farol do Norte")
        remove()
        waitText("Sua lista está vazia")
        compose.onNodeWithText("Explorar catálogo").performClick()
        waitText("Populares")
    }

    /** The removal shows at once; when the backend fails, the list and the saved mark are as at the tap. */
    @Test
    fun failedRemovalRestoresList() {
        val u = signUp()
        val pid = backend.store.account(u)!!.profiles[0].id
        val entries = listOf("m1", "m2", "m3").map { MyListEntry(it) }
        myList.seedMyList(listOf("m2"))
        val items = mutableStateOf(entries)
        val scope = CoroutineScope(Dispatchers.IO)
        withoutProfiles(u) {
            myListScreenRemove(pid, myList, scope, items, SnackbarHostState(), Translator("pt", emptyMap()), entries[1])
            assertEquals(listOf("m1", "m3"), items.value.map { it.contentId })
            assertEquals(false, "m2" in myList.savedIds.value)
            waitUntil { items.value == entries }
        }
        assertEquals(true, "m2" in myList.savedIds.value)
        scope.cancel()
    }
}
