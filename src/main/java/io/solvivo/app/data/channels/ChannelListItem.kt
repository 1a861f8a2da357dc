package io.solvivo.app.data.channels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A live channel in a listing. [url] is its stream, null for a channel the user's plan does not
 * reach; [requiredPlan] then names the plan that does.
 */
@Serializable
data class ChannelListItem(
    val id: String,
    val name: String,
    val url: String? = null,
    val logo: String? = null,
    val category: String? = null,
    val anime: Boolean = false,
    @SerialName("required_plan") val requiredPlan: String? = null,
)

/** A channel category: [slug] filters the listing, [name] is shown. */
@Serializable
data class ChannelCategory(val slug: String, val name: String)

/** What the player may play: [url] when allowed, else the [requiredPlan] and the backend's [message]. */
@Serializable
data class ChannelAccess(
    val url: String? = null,
    @SerialName("required_plan") val requiredPlan: String? = null,
    val message: String? = null,
)
