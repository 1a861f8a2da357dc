package io.solvivo.app.data.network

import kotlinx.serialization.json.JsonElement
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * DMCA takedown endpoints. Request and response bodies are kept as raw [JsonElement]s.
 */
interface CopyrightApi {
    /**
     * Returning Response means non-2xx statuses arrive as values instead of thrown HttpExceptions.
     */
    @POST("/dmca/reports")
    suspend fun submit(@Body body: JsonElement): Response<JsonElement>

    @POST("/dmca/reports/lookup")
    suspend fun lookup(@Body body: JsonElement): Response<JsonElement>
}
