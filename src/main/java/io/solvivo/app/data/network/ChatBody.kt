package io.solvivo.app.data.network

import kotlinx.serialization.Serializable

/** The user's new message and the conversation so far, oldest first. */
@Serializable
data class ChatBody(val message: String, val history: List<ChatMessageDto> = emptyList())
