/*
 * Retrofit suspend POST calls for chat, support and abuse reports, each returning a Response.
 */
package io.solvivo.app.data.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ContactApi {
    /**
     * Only chat returns a parsed ChatReply body.
     */
    @POST("/chat")
    suspend fun chat(@Body body: ChatBody): Response<ChatReply>

    @POST("/support")
    suspend fun support(@Body body: SupportBody): Response<Unit>

    @POST("/report-abuse")
    suspend fun reportAbuse(@Body body: ReportAbuseBody): Response<Unit>
}
