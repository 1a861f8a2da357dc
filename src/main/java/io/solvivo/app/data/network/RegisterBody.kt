/*
 * Serializable registration body; only email is optional, defaulting to null.
 */
package io.solvivo.app.data.network

import kotlinx.serialization.Serializable

@Serializable
data class RegisterBody(
    val name: String,
    val username: String,
    val email: String? = null,
    val password: String
)
