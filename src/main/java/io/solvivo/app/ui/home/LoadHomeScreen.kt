/*
 * Fetches page 1 of the home feed into state, after first launching the trending load in a child
 * coroutine. If the fetch fails, the feed is left empty, no further pages are expected and the
 * failed flag is set. In both cases loading is cleared before continue-watching is launched.
 * Neither child coroutine is awaited here.
 */
package io.solvivo.app.ui.home

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.catalog.CatalogRepository
import io.solvivo.app.data.model.ContentItem
import io.solvivo.app.data.model.ContinueItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.loadHomeScreen(
    repository: CatalogRepository,
    activeProfileId: String?,
    contentLang: String,
    trending: MutableState<List<ContentItem>>,
    trendingLoading: MutableState<Boolean>,
    feed: MutableState<List<ContentItem>>,
    hasMore: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    continueW: MutableState<List<ContinueItem>>
) {
    launch { loadTrending(repository, activeProfileId, contentLang, trending, trendingLoading) }
    val first = try {
        repository.loadHomePage(1, activeProfileId, contentLang)
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        null
    }

    if (first != null) {
        feed.value = first
        // A full page of 24 items means more pages may follow
        hasMore.value = first.size == 24
    } else {
        feed.value = emptyList()
        hasMore.value = false
        failed.value = true
    }
    loading.value = false
    launch { loadContinueWatching(repository, continueW) }
}
