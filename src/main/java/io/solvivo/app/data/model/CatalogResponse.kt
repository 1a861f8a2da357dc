package io.solvivo.app.data.model

import kotlinx.serialization.Serializable

/** One page of a listing; missing "items" decodes as empty. */
@Serializable
data class CatalogResponse(
    val items: List<ContentItem> = emptyList(),
    val pagination: Pagination? = null,
)

/** Search hits with [total], the count of all matches (more than [results] when limited). */
@Serializable
data class SearchResponse(
    val results: List<ContentItem> = emptyList(),
    val total: Int = 0,
)

/** Where a page sits: [pages] pages of [limit] items, [total] items in all. */
@Serializable
data class Pagination(
    val page: Int = 1,
    val limit: Int = 0,
    val total: Int = 0,
    val pages: Int = 1,
)
