package io.solvivo.app.data.network

import kotlinx.serialization.Serializable

/** A profile's name and whether it is a kids profile. */
@Serializable
data class ProfileBody(val name: String, val kid: Boolean)
