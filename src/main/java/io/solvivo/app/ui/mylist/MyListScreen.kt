/*
 * Shows the active profile's saved list in a lazy grid, fetching it from the catalog repository
 * whenever the profile id or a reload counter changes. A launched effect sets the loading and
 * failed flags, waits briefly, fetches the list, stores it and passes the profile and content ids
 * back to the repository. The grid always starts with a header, then shows a skeleton, an error
 * item, an empty item or one cell per entry. The cells get the shared list state, coroutine scope
 * and snackbar host.
 */
package io.solvivo.app.ui.mylist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.solvivo.app.data.catalog.CatalogRepository
import io.solvivo.app.data.i18n.LocalTranslator
import io.solvivo.app.data.model.MyListEntry
import io.solvivo.app.ui.common.PxContentGridSkeleton
import io.solvivo.app.ui.common.cells
import io.solvivo.app.ui.common.pagePadding
import io.solvivo.app.ui.common.rememberGridSpec
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

@Composable
fun MyListScreen(
    catalogRepository: CatalogRepository,
    activeProfileId: String?,
    onOpenContent: (contentId: String) -> Unit,
    onBrowseCatalog: () -> Unit,
) {
    val t = LocalTranslator.current
    val spec = rememberGridSpec()
    // The holder itself is kept so the header and item cells can read and replace the list, not
    // just this composable.
    val itemsState = remember { mutableStateOf<List<MyListEntry>>(emptyList()) }
    var items by itemsState
    var loading by remember { mutableStateOf(true) }
    var failed by remember { mutableStateOf(false) }
    // ErrorItem gets this holder; changing its value re-keys the effect below.
    val reloadKeyState = remember { mutableStateOf(0) }
    val reloadKey by reloadKeyState
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }

    LaunchedEffect(activeProfileId, reloadKey) {
        // Without a profile nothing is fetched, and loading is cleared so the grid leaves the
        // skeleton.
        if (activeProfileId == null) {
            loading = false
            return@LaunchedEffect
        }
        loading = true
        failed = false
        // If the profile or reload key changes during this wait, the effect is cancelled before
        // any request is made.
        delay(150)
        // Cancellation is rethrown; any other exception counts as a failure.
        val result = try {
            Result.success(catalogRepository.myList(activeProfileId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        val res = result.getOrNull()
        // On failure the previous items stay. The error item appears only when the list is empty,
        // so a failed reload keeps the old entries shown.
        if (res == null) {
            failed = true
        } else {
            items = res
            // These run only after a successful fetch, with the profile bound before the ids are
            // seeded.
            catalogRepository.bindMyListProfile(activeProfileId)
            catalogRepository.seedMyList(items.map { it.contentId })
        }
        loading = false
    }

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        LazyVerticalGrid(
            columns = cells(spec),
            modifier = Modifier.fillMaxSize(),
            contentPadding = pagePadding(),
            verticalArrangement = Arrangement.spacedBy(spec.gap),
            horizontalArrangement = Arrangement.spacedBy(spec.gap),
        ) {
            item(span = HeaderSpan) { HeaderItem(t, itemsState)(this) }
            when {
                // Loading is tested first, so a reload shows the 12-cell skeleton even when
                // entries already exist.
                loading -> item(span = LoadingSpan) { PxContentGridSkeleton(12) }
                // The retry button increments reloadKey, which restarts the load effect.
                failed && items.isEmpty() -> item(span = ErrorSpan) { ErrorItem(t, reloadKeyState)(this) }
                items.isEmpty() -> item(span = EmptySpan) { EmptyItem(t, onBrowseCatalog)(this) }
                // Each remove button goes through RemoveAction: optimistic, restored on failure.
                else -> items(
                    items.size,
                    key = IndexedKey(ContentIdKey, items),
                    contentType = IndexedContentType(NullContentType, items),
                ) { i ->
                    // Called, not passed on: Compose gives a class implementing a @Composable type a wrong bridge.
                    ItemContent(
                        items, { c -> OpenContentAction(onOpenContent, c)() }, activeProfileId,
                        catalogRepository, scope, itemsState, snackbar, t,
                    )(this, i)
                }
            }
        }
        // It is placed after the grid in the Box, so it draws over the grid at the bottom.
        SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter).fillMaxWidth())
    }
}
