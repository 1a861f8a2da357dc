package io.solvivo.app.data.catalog

import io.solvivo.app.data.model.SearchResponse
import retrofit2.Response

/**
 * Calls the search endpoint with the `q`, `limit` and `lang` params, assembling the
 * query map in one place.
 */
internal suspend fun CatalogRepository.searchCatalog(
    query: String,
    limit: Int,
    lang: String,
): Response<SearchResponse> = api.search(mapOf("q" to query, "limit" to limit.toString(), "lang" to lang))
