/*
 * Serializable request body that sends a heartbeat's integer position value.
 */
package io.solvivo.app.data.network

import kotlinx.serialization.Serializable

@Serializable
internal data class HeartbeatBody(val position: Int)
