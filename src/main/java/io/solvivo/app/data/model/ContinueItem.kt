package io.solvivo.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A title the profile started: [progress] in percent (0–100), [content] its title and poster. */
@Serializable
data class ContinueItem(
    val id: String,
    @SerialName("content_id") val contentId: String,
    @SerialName("episode_id") val episodeId: String? = null,
    val content: MyListContent? = null,
    val progress: Double? = null,
)
