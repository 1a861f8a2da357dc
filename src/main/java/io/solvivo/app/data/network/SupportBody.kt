package io.solvivo.app.data.network

import kotlinx.serialization.Serializable

/** A support request from the signed-in user. */
@Serializable
data class SupportBody(val subject: String, val message: String)
