/*
 * Fills the trending state from the repository, or with an empty list if the fetch throws any
 * other exception, then clears the trending loading flag.
 */
package io.solvivo.app.ui.home

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.catalog.CatalogRepository
import io.solvivo.app.data.model.ContentItem
import java.util.concurrent.CancellationException

internal suspend fun loadTrending(
    repository: CatalogRepository,
    activeProfileId: String?,
    contentLang: String,
    trending: MutableState<List<ContentItem>>,
    trendingLoading: MutableState<Boolean>
) {
    trending.value = try {
        repository.loadTrending(activeProfileId, contentLang)
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        emptyList()
    }
    trendingLoading.value = false
}
