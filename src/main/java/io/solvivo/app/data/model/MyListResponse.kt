/*
 * Decodes a list page; missing items become an empty list, and missing pagination becomes null.
 */
package io.solvivo.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MyListResponse(
    val items: List<MyListEntry> = emptyList(),
    val pagination: Pagination? = null,
)
