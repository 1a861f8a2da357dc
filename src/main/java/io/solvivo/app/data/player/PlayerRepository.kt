package io.solvivo.app.data.player

import io.solvivo.app.data.auth.throwIfFailed
import io.solvivo.app.data.model.UpsellPlan
import io.solvivo.app.data.network.HeartbeatBody
import io.solvivo.app.data.network.HeartbeatErrorBody
import io.solvivo.app.data.network.NetworkModule

/** What the backend answered to a heartbeat. */
sealed class HeartbeatEvent {
    /** Playback may go on. */
    object Ok : HeartbeatEvent()

    /** A newer session of the account took over this one. */
    data class SessionReplaced(val message: String) : HeartbeatEvent()

    /** The free plan's watch time is used up; [plans] are offered instead. */
    data class FreeTimeExhausted(val message: String?, val plans: List<UpsellPlan>) : HeartbeatEvent()
}

/** Playback reporting for the player. */
class PlayerRepository internal constructor(private val api: PlayerApi) {
    constructor() : this(NetworkModule.create(PlayerApi::class.java))

    /**
     * Posts the position [positionSec] of [contentId] and maps the answer: 409 is a replaced session,
     * 429 exhausted free time (message and plans from the HeartbeatErrorBody); other failures raise
     * ApiException.
     */
    suspend fun sendHeartbeat(contentId: String, positionSec: Int): HeartbeatEvent {
        val res = api.heartbeat(contentId, HeartbeatBody(positionSec))
        if (res.isSuccessful) return HeartbeatEvent.Ok
        if (res.code() != 409 && res.code() != 429) res.throwIfFailed()
        val err = runCatching {
            NetworkModule.json.decodeFromString<HeartbeatErrorBody>(res.errorBody()?.string().orEmpty())
        }.getOrDefault(HeartbeatErrorBody())
        return if (res.code() == 409) HeartbeatEvent.SessionReplaced(err.message.orEmpty())
        else HeartbeatEvent.FreeTimeExhausted(err.message, err.plans.map { UpsellPlan(it) })
    }
}
