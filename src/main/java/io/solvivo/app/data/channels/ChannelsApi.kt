package io.solvivo.app.data.channels

import io.solvivo.app.data.model.Pagination
import kotlinx.serialization.Serializable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/** Live TV endpoints on [io.solvivo.app.data.network.Hosts.API_CORE]. */
interface ChannelsApi {
    /** One page of channels; params: page, limit, category, q, anime=true. */
    @GET("/api/channels")
    suspend fun list(@QueryMap params: Map<String, String>): Response<ChannelsResponse>

    /** The channel categories. */
    @GET("/api/channels/categories")
    suspend fun categories(): Response<List<ChannelCategory>>

    /** The stream of a channel (200 with url) or the plan it needs (403 with required_plan, message). */
    @GET("/api/channels/{id}/access")
    suspend fun access(@Path("id") id: String): Response<ChannelAccess>
}

@Serializable
data class ChannelsResponse(
    val items: List<ChannelListItem> = emptyList(),
    val pagination: Pagination? = null,
)
