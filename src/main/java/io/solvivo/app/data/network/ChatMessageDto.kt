/*
 * Serializable role and content pair for one chat message.
 */
package io.solvivo.app.data.network

import kotlinx.serialization.Serializable

@Serializable
data class ChatMessageDto(
    val role: String,
    val content: String,
)
