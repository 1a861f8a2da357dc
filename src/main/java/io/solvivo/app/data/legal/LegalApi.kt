package io.solvivo.app.data.legal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** Legal texts on [io.solvivo.app.data.network.Hosts.API_CORE]. */
interface LegalApi {
    /** The legal document of [tab] (terms, privacy, cookies, dmca, …) in [lang]. */
    @GET("/api/legal/{tab}")
    suspend fun document(@Path("tab") tab: String, @Query("lang") lang: String): Response<LegalDoc>
}

/** One legal document: its sections in order. */
@Serializable
data class LegalDoc(
    val tab: String,
    val lang: String,
    val title: String,
    val sections: List<LegalSection> = emptyList(),
    @SerialName("updated_at") val updatedAt: String? = null,
)

@Serializable
data class LegalSection(val title: String, val body: String)
