/*
 * Chat response body; reply stays null if the field is absent.
 */
package io.solvivo.app.data.network

import kotlinx.serialization.Serializable

@Serializable
data class ChatReply(val reply: String? = null)
