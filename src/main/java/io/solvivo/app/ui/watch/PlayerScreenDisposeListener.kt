package io.solvivo.app.ui.watch

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Job

/**
 * On dispose, cancels any pending recovery before detaching the listener, so no retry runs
 * afterwards.
 */
internal fun DisposableEffectScope.PlayerScreenDisposeListener(
    recoverJob: Ref.ObjectRef<Job?>,
    exoPlayer: ExoPlayer,
    listener: Player.Listener,
): DisposableEffectResult = onDispose {
            recoverJob.element?.cancel()       // evita seek/prepare num player já liberado
            exoPlayer.removeListener(listener)
        }
