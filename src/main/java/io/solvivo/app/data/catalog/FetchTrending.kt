package io.solvivo.app.data.catalog

import io.solvivo.app.data.model.CatalogResponse
import retrofit2.Response

/**
 * Fetches one `/api/catalog` response for the trending listing with the
 * given query [params].
 */
internal suspend fun CatalogRepository.fetchTrending(
    params: Map<String, String>,
): Response<CatalogResponse> = api.list(params)
