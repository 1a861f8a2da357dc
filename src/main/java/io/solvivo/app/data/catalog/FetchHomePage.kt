package io.solvivo.app.data.catalog

import io.solvivo.app.data.model.CatalogResponse
import retrofit2.Response

/**
 * Fetches one `/api/catalog` response for the home page with the given query [params].
 * Raw transport only; the response is returned as-is.
 */
internal suspend fun CatalogRepository.fetchHomePage(
    params: Map<String, String>,
): Response<CatalogResponse> = api.list(params)
