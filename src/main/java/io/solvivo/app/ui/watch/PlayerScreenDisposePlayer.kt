/*
 * Builds the dispose handler that stops observing the lifecycle and then releases the player when
 * the effect leaves composition.
 */
package io.solvivo.app.ui.watch

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

internal fun DisposableEffectScope.PlayerScreenDisposePlayer(
    lifecycleOwner: LifecycleOwner,
    observer: LifecycleEventObserver,
    exoPlayer: ExoPlayer,
): DisposableEffectResult = onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            // The observer is removed first, so it cannot fire once the player is released.
            exoPlayer.release()
        }
