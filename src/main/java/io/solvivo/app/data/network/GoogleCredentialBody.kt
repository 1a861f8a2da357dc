/*
 * Serializable request body that carries a single Google credential string.
 */
package io.solvivo.app.data.network

import kotlinx.serialization.Serializable

@Serializable
internal data class GoogleCredentialBody(val credential: String)
