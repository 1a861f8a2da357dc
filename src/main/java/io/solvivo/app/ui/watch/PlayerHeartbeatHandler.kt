/*
 * Turns each heartbeat answer into a player action: a replaced session or exhausted free time is
 * handed to the screen's callback when one is set, and otherwise written into a message state for
 * the screen to show.
 */
package io.solvivo.app.ui.watch

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import io.solvivo.app.data.model.UpsellPlan
import io.solvivo.app.data.player.HeartbeatEvent

internal class PlayerHeartbeatHandler(private val exoPlayer: ExoPlayer, private val onSessionReplacedS: State<((String) -> Unit)?>, private val sessionReplacedMessage: MutableState<String?>, private val onRateLimitedS: State<((String?, List<UpsellPlan>) -> Unit)?>, private val freeTimeMessage: MutableState<String?>) : (HeartbeatEvent) -> Unit {
    override fun invoke(event: HeartbeatEvent) {
        // An Ok answer lets playback go on; the others pause before dispatching, so the player is
        // already stopped when a callback runs.
        if (event == HeartbeatEvent.Ok) return
        exoPlayer.pause()
        when (event) {
            is HeartbeatEvent.SessionReplaced -> {
                // The callback is read at each event, not when the handler is built, so a lambda
                // swapped in later is the one called.
                val callback = onSessionReplacedS.value
                if (callback != null) {
                    callback.invoke(event.message)
                } else {
                    sessionReplacedMessage.value = event.message
                }
            }
            is HeartbeatEvent.FreeTimeExhausted -> {
                val callback = onRateLimitedS.value
                if (callback != null) {
                    callback.invoke(event.message, event.plans)
                } else {
                    // A null message falls back to the default text, so this branch never writes
                    // null into the state.
                    freeTimeMessage.value = event.message ?: "Tempo grátis esgotado."
                }
            }
            HeartbeatEvent.Ok -> {}
        }
    }
}
