package io.solvivo.app.ui.watch

import androidx.media3.exoplayer.ExoPlayer
import io.solvivo.app.data.player.HeartbeatEvent
import io.solvivo.app.data.player.PlayerRepository

/** Envia o heartbeat com a posição atual do player, em segundos. */
internal suspend fun sendPlayerHeartbeat(
    exoPlayer: ExoPlayer,
    repository: PlayerRepository,
    contentId: String,
): HeartbeatEvent {
    // Converts milliseconds to whole seconds by truncating, so 65_900 ms sends 65.
    val posSec = exoPlayer.currentPosition / 1000L
    return repository.sendHeartbeat(contentId, posSec.toInt())
}
