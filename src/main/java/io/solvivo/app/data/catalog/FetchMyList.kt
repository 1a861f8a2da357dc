package io.solvivo.app.data.catalog

import io.solvivo.app.data.model.MyListResponse
import retrofit2.Response

/**
 * Fetches a profile's *My List*, with the `profileId`, `limit=100` and `lang=pt` query
 * params assembled in one place.
 */
internal suspend fun CatalogRepository.fetchMyList(activeProfileId: String): Response<MyListResponse> =
    api.myList(
        mapOf(
            "profileId" to activeProfileId,
            "limit" to "100",
            "lang" to "pt",
        ),
    )
