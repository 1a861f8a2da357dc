package io.solvivo.app.data.download

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** Body of a download request: the title and the episode to save (for a movie, its own id). */
@Serializable
data class DownloadRequestBody(
    @SerialName("content_id") val contentId: String,
    @SerialName("episode_id") val episodeId: String,
)

/** The backend's answer: the HLS playlist to fetch, with the title and poster to show offline. */
@Serializable
data class DownloadResponse(
    @SerialName("playlist_url") val playlistUrl: String,
    val title: String? = null,
    val poster: String? = null,
)

/**
 * API_CORE: `POST /downloads` {content_id, episode_id} → 200 [DownloadResponse]; a plan's gate
 * refuses with 403 (no downloads in the plan) or 429 (quota exhausted) and a [DownloadGateError] body.
 */
interface DownloadApi {
    @POST("/downloads")
    suspend fun request(@Body body: DownloadRequestBody): Response<DownloadResponse>
}
