/*
 * Serializable body whose optional token is sent under the key refresh_token.
 */
package io.solvivo.app.data.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RefreshBody(
    @SerialName("refresh_token") val refreshToken: String? = null
)
