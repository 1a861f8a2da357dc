/*
 * Builds the dispose handler for the player listener. When the effect leaves composition, it first
 * cancels any pending recovery job and then detaches the listener from the player.
 */
package io.solvivo.app.ui.watch

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer


import kotlinx.coroutines.Job

internal fun DisposableEffectScope.PlayerScreenDisposeListener(
    recoverJob: MutableState<Job?>,
    exoPlayer: ExoPlayer,
    listener: Player.Listener,
): DisposableEffectResult = onDispose {
            recoverJob.value?.cancel()       // evita seek/prepare num player já liberado
            // After this, playback events no longer reach the listener.
            exoPlayer.removeListener(listener)
        }
