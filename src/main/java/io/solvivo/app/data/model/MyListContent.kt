package io.solvivo.app.data.model

import kotlinx.serialization.Serializable

/** The display fields of a saved or watched title; any of them may be missing from the payload. */
@Serializable
data class MyListContent(
    val id: String,
    val title: String? = null,
    val type: String? = null,
    val poster: String? = null,
    val year: Int? = null,
)
