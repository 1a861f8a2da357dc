/*
 * Serializable request body carrying a single activation code string.
 */
package io.solvivo.app.data.network

import kotlinx.serialization.Serializable

@Serializable
data class DeviceActivateBody(val code: String)
