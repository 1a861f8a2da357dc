package io.solvivo.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A title's details. [streamUrl] is the HLS stream of a movie; series play their [Episode]s.
 * [displayTitle] and [displayPoster] fall back to [title] and [poster] when the payload has none.
 */
@Serializable
data class ContentDetail(
    val id: String,
    val title: String,
    val type: String? = null,
    val year: Int? = null,
    val poster: String? = null,
    val backdrop: String? = null,
    val description: String? = null,
    val genres: List<String> = emptyList(),
    @SerialName("stream_url") val streamUrl: String? = null,
    @SerialName("in_my_list") val inMyList: Boolean = false,
    val seasons: List<Season> = emptyList(),
    @SerialName("display_title") private val displayTitleRaw: String? = null,
    @SerialName("display_poster") private val displayPosterRaw: String? = null,
) {
    val displayTitle: String get() = displayTitleRaw?.takeIf { it.isNotBlank() } ?: title
    val displayPoster: String? get() = displayPosterRaw?.takeIf { it.isNotBlank() } ?: poster

    /** A season; [number] may be missing, callers then count from 1. */
    @Serializable
    data class Season(val number: Int? = null, val episodes: List<Episode> = emptyList())
}

/** One episode: [number] within its season, [duration] in seconds, [streamUrl] its HLS stream. */
@Serializable
data class Episode(
    val id: String,
    val number: Int? = null,
    val title: String? = null,
    val poster: String? = null,
    val description: String? = null,
    val duration: Int? = null,
    @SerialName("stream_url") val streamUrl: String? = null,
)
