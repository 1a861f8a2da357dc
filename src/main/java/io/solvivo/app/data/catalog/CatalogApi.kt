package io.solvivo.app.data.catalog

import io.solvivo.app.data.model.CatalogResponse
import io.solvivo.app.data.model.ContentDetail
import io.solvivo.app.data.model.ContinueItem
import io.solvivo.app.data.model.MyListResponse
import io.solvivo.app.data.model.SearchResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/** Catalogue endpoints on [io.solvivo.app.data.network.Hosts.API_CORE]. */
interface CatalogApi {
    /** One page of titles; params: page, limit, type, sort, genre, category, kids, profileId, lang. */
    @GET("/api/catalog")
    suspend fun list(@QueryMap params: Map<String, String>): Response<CatalogResponse>

    /** A profile's My List; params: profileId, limit, lang. */
    @GET("/api/my-list")
    suspend fun myList(@QueryMap params: Map<String, String>): Response<MyListResponse>

    /** Titles matching q, with the total count; params: q, limit, lang. */
    @GET("/api/search")
    suspend fun search(@QueryMap params: Map<String, String>): Response<SearchResponse>

    /** A title's details with its seasons and episodes, in [lang]. */
    @GET("/api/content/{id}")
    suspend fun content(
        @Path("id") id: String,
        @Query("lang") lang: String,
        @Query("profileId") profileId: String?,
    ): Response<ContentDetail>

    /** Genre names of the catalogue. */
    @GET("/api/genres")
    suspend fun genres(): Response<List<String>>

    /** Category names of the catalogue. */
    @GET("/api/categories")
    suspend fun categories(): Response<List<String>>

    /** The profile's titles with watch progress, newest first. */
    @GET("/api/continue-watching")
    suspend fun continueWatching(@Query("profileId") profileId: String?): Response<List<ContinueItem>>

    /** Adds a title to the profile's My List; answers the state after the call. */
    @POST("/api/my-list/{contentId}")
    suspend fun addToMyList(@Path("contentId") contentId: String, @Query("profileId") profileId: String?): Response<MyListAck>

    /** Removes a title from the profile's My List; answers the state after the call. */
    @DELETE("/api/my-list/{contentId}")
    suspend fun removeFromMyList(@Path("contentId") contentId: String, @Query("profileId") profileId: String?): Response<MyListAck>

    /** Flips a title in the profile's My List; answers the state after the call. */
    @POST("/api/my-list/{contentId}/toggle")
    suspend fun toggleMyList(@Path("contentId") contentId: String, @Query("profileId") profileId: String?): Response<MyListAck>

    /** Records watch progress of a title or episode; empty answer. */
    @POST("/api/progress")
    suspend fun progress(@Body body: ProgressBody): Response<Unit>
}

/** The backend's answer to a My List change: [inList] is the title's state afterwards. */
@Serializable
data class MyListAck(val ok: Boolean = false, @SerialName("in_list") val inList: Boolean = false)

/** Watch progress: [progress] in percent, [duration] in seconds. */
@Serializable
data class ProgressBody(
    @SerialName("profile_id") val profileId: String?,
    @SerialName("content_id") val contentId: String,
    @SerialName("episode_id") val episodeId: String,
    val progress: Int,
    val duration: Int,
)
