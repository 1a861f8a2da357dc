package io.solvivo.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A title in a listing. [year] is 0 when unknown; [displayTitle] and [displayPoster] (the localized
 * forms) fall back to [title] and [poster] when the payload has none.
 */
@Serializable
data class ContentItem(
    val id: String,
    val title: String,
    val year: Int = 0,
    val type: String? = null,
    val poster: String? = null,
    @SerialName("display_title") private val displayTitleRaw: String? = null,
    @SerialName("display_poster") private val displayPosterRaw: String? = null,
    @SerialName("is_channel_series") val isChannelSeries: Boolean = false,
    val genres: List<String> = emptyList(),
) {
    val displayTitle: String get() = displayTitleRaw?.takeIf { it.isNotBlank() } ?: title
    val displayPoster: String? get() = displayPosterRaw?.takeIf { it.isNotBlank() } ?: poster
}
