/*
 * Looks up the "en" version of the content for the current view id and active profile. It then
 * maps each English episode id to its non-blank poster and stores in detailState a copy of detail
 * whose blank posters are filled from that map.
 */
package io.solvivo.app.ui.watch

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.auth.AuthState
import io.solvivo.app.data.catalog.CatalogRepository
import io.solvivo.app.data.model.ContentDetail
import java.util.concurrent.CancellationException

// Fills in missing episode posters from the "en" version of the same content.
suspend fun loadEpisodePosters(
    detail: ContentDetail,
    catalogRepository: CatalogRepository,
    authState: AuthState,
    viewId: MutableState<String>,
    detailState: MutableState<ContentDetail?>
) {
    val en = try {
        catalogRepository.content(viewId.value, "en", authState.activeProfileId)
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops; any other failure leaves the
        // detail unchanged.
        throw e
    } catch (e: Exception) {
        null
    }
    val posters = en?.seasons?.flatMap { it.episodes }
        ?.filter { !it.poster.isNullOrBlank() }
        ?.associate { it.id to it.poster }
        .orEmpty()
    if (posters.isNotEmpty()) {
        detailState.value = detail.copy(
            seasons = detail.seasons.map { sn ->
                sn.copy(episodes = sn.episodes.map {
                    if (it.poster.isNullOrBlank()) it.copy(poster = posters[it.id]) else it
                })
            }
        )
    }
}
