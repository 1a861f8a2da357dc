package io.solvivo.app.data.player

import io.solvivo.app.data.network.HeartbeatBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/** Playback endpoints on [io.solvivo.app.data.network.Hosts.API_CORE]. */
internal interface PlayerApi {
    /**
     * Reports the playback position: 2xx while playing may go on, 409 when a newer session replaced
     * this one, 429 when the free watch time is used up (both with a HeartbeatErrorBody).
     */
    @POST("/api/content/{id}/heartbeat")
    suspend fun heartbeat(@Path("id") contentId: String, @Body body: HeartbeatBody): Response<Unit>
}
