package io.solvivo.app.ui.watch

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.view.children
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ActivityScenario
import io.solvivo.app.AppTest
import io.solvivo.app.MainActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.test.TestScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The player on screen (the PlayerView's), or null. */
internal fun ActivityScenario<MainActivity>.player(): Player? {
    fun View.find(): PlayerView? = this as? PlayerView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.find() }
    // Filled inside onActivity and then returned; null when no PlayerView is found or it has no
    // player.
    var p: Player? = null
    onActivity { p = it.window.decorView.find()?.player }
    return p
}

/**
 * Null when nothing is loaded or the item has no local configuration.
 */
internal val Player.uri get() = currentMediaItem?.localConfiguration?.uri?.toString()

/** Closes the terms notice, types [query] in the header's search and opens the suggestion [title]. */
internal fun AppTest.openTitle(query: String, title: String) {
    waitText("Entendi")
    compose.onNodeWithText("Entendi").performClick()
    compose.onNode(hasSetTextAction()).performTextInput(query)
    waitText(title)
    compose.onAllNodesWithText(title).onLast().performClick()
}

/** Details, episodes and the player on the stream; heartbeats, progress and the stand-in's refusals. */
class WatchTest : AppTest() {
    /**
     * Advances the Compose main clock by 30 s, the step these tests use for one heartbeat.
     */
    private fun beat() = compose.mainClock.advanceTimeBy(30_000)

    /** Beats until [text] shows: the next heartbeat's wait starts only once the last answers are in. */
    private fun beatUntil(text: String) = waitUntil(10_000) {
        beat()
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun playsStreamReportsAndStopsWhenFreeTimeEnds() {
        val acct = backend.store.account(signUp())!!
        val s = launch()
        openTitle("Vila", "Vila Serena")
        waitText("1. A Chegada")
        waitText("Temporada 2")
        waitUntil(10_000) { s.player()?.uri?.endsWith("/hls/s1/s1e1/master.m3u8") == true }
        beat()
        waitUntil(10_000) {
            compose.waitForIdle() // the answers come back through the main looper
            synchronized(backend.store) { acct.profiles[0].progress["s1"]?.episodeId == "s1e1" && backend.store.sessions.any { it.account === acct && it.lastBeat > 0 } }
        }
        assertTrue(s.player()!!.playWhenReady) // an Ok beat lets playback go on
        // Sets watchedSec to 30 × 60 = 1800 s under the lock, so that a following beat is answered
        // with the free-time message.
        synchronized(backend.store) { acct.watchedSec = 30 * 60 }
        beatUntil("Seu tempo grátis acabou. Assine um plano para continuar.")
        waitText("premium")
        compose.onAllNodesWithText("Assinar").onLast().performClick()
        waitText("Planos")
    }

    @Test
    fun replacedSessionStopsPlaybackWithItsMessage() {
        val acct = backend.store.account(signUp())!!
        val s = launch()
        openTitle("Vila", "Vila Serena")
        waitUntil(10_000) { s.player()?.uri != null }
        synchronized(backend.store) { backend.store.login(acct) } // another device signs in
        beatUntil("Sua conta entrou em outro dispositivo.")
    }

    @Test
    fun recoveryRetriesTwelveErrorsThenGivesUp() {
        val player = ExoPlayer.Builder(app).build()
        val scope = TestScope()
        val recovering = mutableStateOf(false)
        val message = mutableStateOf<String?>(null)
        val job = mutableStateOf<Job?>(null)
        // The test reads only recovering, job and message; scope is a TestScope, so the retry
        // delays run on its virtual scheduler.
        val l = PlayerScreenListener(player, { false }, mutableStateOf(false), mutableStateOf(null), mutableStateOf(null),
            mutableIntStateOf(0), recovering, false, job, scope, message)
        val err = PlaybackException("x", null, PlaybackException.ERROR_CODE_IO_UNSPECIFIED)
        for (n in 1..12) {
            l.onPlayerError(err)
            assertTrue(recovering.value)
            assertNull(message.value)
            // Error n waits the nth delay, and the last delay repeats once n passes the table's
            // size. For example, with a five-entry table, error 7 waits the fifth delay.
            val wait = RECOVER_DELAYS_MS[minOf(n, RECOVER_DELAYS_MS.size) - 1]
            // One millisecond short of the delay the retry job is still waiting; two milliseconds
            // later it has finished.
            scope.testScheduler.advanceTimeBy(wait - 1)
            assertTrue(job.value!!.isActive)
            scope.testScheduler.advanceTimeBy(2)
            assertTrue(job.value!!.isCompleted)
        }
        // The thirteenth error ends recovery and shows the playback failure message instead.
        l.onPlayerError(err)
        assertFalse(recovering.value)
        assertEquals("Falha ao reproduzir o vídeo. Verifique a ligação.", message.value)
        player.release()
    }
}
