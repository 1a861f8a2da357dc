/*
 * Decodes one list item from JSON; content_id is required, while a missing content field becomes
 * null.
 */
package io.solvivo.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MyListEntry(
    @SerialName("content_id") val contentId: String,
    val content: MyListContent? = null,
)
