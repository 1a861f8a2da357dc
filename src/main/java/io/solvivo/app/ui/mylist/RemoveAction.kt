package io.solvivo.app.ui.mylist

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import io.solvivo.app.data.catalog.CatalogRepository
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.data.model.MyListEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps one entry and the profile id from creation time, so a later profile switch does not change
 * its target. The removal itself happens in myListScreenRemove, using the shared list and
 * snackbar.
 */
internal class RemoveAction(
    private val entry: MyListEntry,
    private val activeProfileId: String?,
    private val catalogRepository: CatalogRepository,
    private val scope: CoroutineScope,
    private val items: MutableState<List<MyListEntry>>,
    private val snackbarHostState: SnackbarHostState,
    private val translator: Translator,
) : () -> Unit {
    override fun invoke() {
        myListScreenRemove(
            activeProfileId = activeProfileId,
            catalogRepository = catalogRepository,
            scope = scope,
            items = items,
            snackbarHostState = snackbarHostState,
            translator = translator,
            entry = entry
        )

    }
}

/**
 * Removes [entry] from [items] and the cached ids at once, then asks the server; when the server
 * fails or refuses, the list as it was at tap time and the cached id are put back.
 */
internal fun myListScreenRemove(
    activeProfileId: String?,
    catalogRepository: CatalogRepository,
    scope: CoroutineScope,
    items: MutableState<List<MyListEntry>>,
    snackbarHostState: SnackbarHostState,
    translator: Translator,
    entry: MyListEntry,
) {
    // Without an active profile the removal does nothing, so the list and cache stay unchanged.
    val pid = activeProfileId ?: return
    val capturedItems = items.value
    // filterNot drops every entry with this contentId, including duplicates.
    items.value = capturedItems.filterNot { it.contentId == entry.contentId }
    catalogRepository.seedMyList(listOf(entry.contentId), inList = false)
    scope.launch {
        val outcome = applyMyListToggleAndEmit(
            prevItems = capturedItems,
            id = entry.contentId,
            profileId = pid,
            desiredSaved = false,
            snackbarHost = snackbarHostState,
            t = translator,
            // runCatching turns a thrown exception into a failed Result.
            callApi = { contentId -> runCatching { catalogRepository.removeFromMyList(pid, contentId) } },
        )
        if (outcome !is MyListToggleOutcome.Applied) {
            items.value = capturedItems
            catalogRepository.seedMyList(listOf(entry.contentId))
        }
    }
}
