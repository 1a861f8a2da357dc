/*
 * Puts the repository's continue-watching list into state, or an empty list if the fetch throws
 * any other exception.
 */
package io.solvivo.app.ui.home

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.catalog.CatalogRepository
import io.solvivo.app.data.model.ContinueItem
import java.util.concurrent.CancellationException

internal suspend fun loadContinueWatching(
    repository: CatalogRepository,
    continueW: MutableState<List<ContinueItem>>
) {
    continueW.value = try {
        repository.continueWatching()
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        emptyList()
    }
}
