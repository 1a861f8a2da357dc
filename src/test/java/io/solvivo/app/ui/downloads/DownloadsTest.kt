/*
 * Covers downloads at two levels. In the player, a free account is refused, a basic plan saves an
 * episode to disk, and a used-up allowance leads to Plans. Apart from the player, an episode
 * started through DownloadEngine shows a badge and is listed in Downloads. It then plays from the
 * local playlist, and removing it deletes its folder and the badge. Plans and download counts are
 * changed on the backend account under the store's lock.
 */
package io.solvivo.app.ui.downloads

import android.net.Uri
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.solvivo.app.AppTest
import io.solvivo.app.data.download.DownloadEngine
import io.solvivo.app.data.download.DownloadStart
import io.solvivo.app.data.download.DownloadStatus
import io.solvivo.app.data.download.DownloadStore
import io.solvivo.app.ui.watch.openTitle
import io.solvivo.app.ui.watch.player
import io.solvivo.app.ui.watch.uri
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** An episode downloads from the player, or a plan's gate refuses; Downloads, badge, offline play, removal. */
class DownloadsTest : AppTest() {
    /**
     * A new DownloadStore is built on each access, all over the same app.
     */
    private val store get() = DownloadStore(app)

    @Before
    fun noDownloads() = runBlocking { store.allOnce().forEach { store.remove(it.key) } }

    /**
     * Waits up to 10 s until no node shows the text.
     */
    private fun waitGone(text: String) = waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    @Test
    fun episodeDownloadsToDiskAndPlanGatesRefuse() {
        val acct = backend.store.account(signUp())!!
        launch()
        openTitle("Vila", "Vila Serena")
        waitText("Baixar")
        compose.onNodeWithText("Baixar").performClick()
        waitText("Seu plano não inclui downloads.")
        // The plan is raised on the backend and the same button is tapped again, so the second try
        // must pass the gate.
        synchronized(backend.store) { acct.plan = "basic" }
        compose.onNodeWithText("Baixar").performClick()
        waitText("Download concluído.")
        val key = DownloadStore.keyOf("s1", "s1e1")
        val meta = runBlocking { store.get(key) }!!
        // A completed download of three segments leaves the playlist and exactly three .ts files
        // in its folder.
        assertEquals(DownloadStatus.COMPLETED to 3, meta.status to meta.segments)
        assertEquals(listOf("index.m3u8", "seg_0.ts", "seg_1.ts", "seg_2.ts"), store.dir(key).list()!!.sorted())
        // The basic plan's two downloads used up: the next one opens Plans.
        synchronized(backend.store) { acct.downloads += "x1/main" }
        compose.onNodeWithText("Temporada 2").performClick()
        compose.onNodeWithText("1. Inverno").performClick()
        compose.onNodeWithText("Baixar").performClick()
        waitText("Planos")
    }

    @Test
    fun savedEpisodeIsListedCountedPlayedOfflineAndRemoved() {
        val acct = backend.store.account(signUp())!!
        synchronized(backend.store) { acct.plan = "premium" }
        // The download is started before launch, without the UI, and must report Started.
        assertTrue(runBlocking { DownloadEngine(app).start("a1", "a1e1", "", "") } is DownloadStart.Started)
        val s = launch()
        // The dialog labeled "Entendi" is dismissed before the badge with "1" is checked.
        waitText("Entendi")
        compose.onNodeWithText("Entendi").performClick()
        waitText("1")
        compose.onNodeWithContentDescription("Downloads").performClick()
        val title = "Lâmina de Vento - O Início"
        waitText(title)
        compose.onNodeWithText(title).performClick()
        val local = Uri.fromFile(store.playlist(DownloadStore.keyOf("a1", "a1e1"))).toString()
        // Playback must use the file URI of the saved playlist, not a network address.
        waitUntil(10_000) { s.player()?.uri == local }
        compose.onNodeWithContentDescription("Fechar").performClick()
        compose.onNodeWithContentDescription("Remover").performClick()
        waitGone(title)
        assertFalse(store.dir(DownloadStore.keyOf("a1", "a1e1")).exists())
        // The main clock is moved 3 s before the badge is expected to be gone.
        compose.mainClock.advanceTimeBy(3_000)
        waitGone("1")
    }
}
