package io.solvivo.app.data.contact

import io.solvivo.app.data.auth.bodyOrThrow
import io.solvivo.app.data.auth.throwIfFailed
import io.solvivo.app.data.network.ChatBody
import io.solvivo.app.data.network.ChatMessageDto
import io.solvivo.app.data.network.ContactApi
import io.solvivo.app.data.network.Hosts
import io.solvivo.app.data.network.NetworkModule
import io.solvivo.app.data.network.ReportAbuseBody
import io.solvivo.app.data.network.SupportBody

/** The Pixel assistant and the support channels; a refusal raises ApiException. */
class ContactRepository(
    private val api: ContactApi = NetworkModule.create(ContactApi::class.java, Hosts.PIXEL_SERVICE),
) {
    /** The assistant's reply to [message], given the conversation so far ([history], oldest first). */
    suspend fun chat(message: String, history: List<ChatMessageDto>): String =
        api.chat(ChatBody(message, history)).bodyOrThrow().reply.orEmpty()

    /** Sends a support request. */
    suspend fun support(subject: String, message: String) =
        api.support(SupportBody(subject, message)).throwIfFailed()

    /** Reports abusive content by its title. */
    suspend fun reportAbuse(contentTitle: String, reason: String) =
        api.reportAbuse(ReportAbuseBody(contentTitle, reason)).throwIfFailed()
}
