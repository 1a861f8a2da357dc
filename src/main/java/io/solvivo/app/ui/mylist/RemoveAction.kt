package io.solvivo.app.ui.mylist

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import io.solvivo.app.data.catalog.CatalogRepository
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.data.model.MyListEntry
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps one entry and the profile id from creation time, so a later profile switch does not change
 * its target. The removal itself happens in myListScreenRemove, using the shared list and
 * snackbar.
 */
internal class RemoveAction(
    private val entry: MyListEntry,
    private val activeProfileId: String,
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
