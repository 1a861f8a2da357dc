/*
 * Creates a player listener that copies playback events into the caller's Compose state. Each
 * change to playback state, loading, play-when-ready, position or playing recomputes the buffering
 * flag from waitingNow. When playback ends and a next-episode callback exists, autoNextIn is set
 * to 5. An error schedules a delayed re-prepare through recoverJob until the error count passes
 * the limit, and after that an error message is set instead.
 */
package io.solvivo.app.ui.watch

import android.util.Log

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer


import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal fun PlayerScreenListener(
    exoPlayer: ExoPlayer,
    waitingNow: () -> Boolean,
    bufferingState: MutableState<Boolean>,
    onNextEpisodeS: State<(() -> Unit)?>,
    autoNextInState: MutableState<Int?>,
    errorCountState: MutableIntState,
    recoveringState: MutableState<Boolean>,
    offline: Boolean,
    recoverJob: MutableState<Job?>,
    scope: CoroutineScope,
    errorMessageState: MutableState<String?>,
): Player.Listener {
    // These delegates write straight into the caller's state holders, so the caller observes every
    // update.
    var buffering by bufferingState
    var autoNextIn by autoNextInState
    var errorCount by errorCountState
    var recovering by recoveringState
    var errorMessage by errorMessageState
    return object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                buffering = waitingNow()
                if (state == Player.STATE_ENDED &&
                    onNextEpisodeS.value != null
                ) autoNextIn = 5
            }
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                buffering = waitingNow()
            }
            override fun onIsLoadingChanged(isLoading: Boolean) { buffering = waitingNow() }
            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int,
            ) { buffering = waitingNow() }
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Playing again resets the retry count, so the next error starts from the first
                // delay.
                if (isPlaying) { errorCount = 0; recovering = false }
                buffering = waitingNow()
            }
            override fun onPlayerError(error: PlaybackException) {
                Log.e("SolviVoPlayer", "erro do player: ${error.errorCodeName}", error)
                errorCount += 1
                // The limit is checked after incrementing, so the thirteenth error since playback
                // last started stops retrying and launches no job.
                if (errorCount > 12) {          // desiste com mensagem
                    recovering = false
                    errorMessage = if (offline) {
                        "Não foi possível reproduzir este download (${error.errorCodeName})" +
                            (error.cause?.message?.takeIf { it.isNotBlank() }
                                ?.let { " — $it" } ?: "")
                    } else {
                        "Falha ao reproduzir o vídeo. Verifique a ligação."
                    }
                    return
                }
                recovering = true
                // The position is captured before the delay so the retry resumes where the error
                // happened. A position of 0 skips the seek.
                val pos = exoPlayer.currentPosition
                // Cancelling the previous job keeps at most one recovery pending.
                recoverJob.value?.cancel()
                recoverJob.value = scope.launch {
                    // The delay is picked by error count: error 1 uses index 0, error 2 uses index
                    // 1, and any count past the array's size reuses its last entry.
                    val delayMs =
                        RECOVER_DELAYS_MS[(errorCount - 1).coerceIn(0, RECOVER_DELAYS_MS.lastIndex)]
                    delay(delayMs)
                    if (pos > 0) exoPlayer.seekTo(pos)
                    exoPlayer.prepare()
                    exoPlayer.playWhenReady = true
                }
            }
        }
}
