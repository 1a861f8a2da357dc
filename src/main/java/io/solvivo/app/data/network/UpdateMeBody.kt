package io.solvivo.app.data.network

import kotlinx.serialization.Serializable

/** Null fields are left out of the JSON and stay unchanged on the server. */
@Serializable
data class UpdateMeBody(val name: String? = null, val email: String? = null)
