/*
 * Serializable heartbeat error payload; missing fields decode to null message and empty plans.
 */
package io.solvivo.app.data.network

import kotlinx.serialization.Serializable

@Serializable
data class HeartbeatErrorBody(
    val message: String? = null,
    val plans: List<String> = emptyList(),
)
