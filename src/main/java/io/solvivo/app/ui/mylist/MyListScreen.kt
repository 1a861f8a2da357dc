package io.solvivo.app.ui.mylist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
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
import io.solvivo.app.ui.common.cells
import io.solvivo.app.ui.common.pagePadding
import io.solvivo.app.ui.common.rememberGridSpec
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun MyListScreen(
    catalogRepository: CatalogRepository,
    activeProfileId: String?,
    onOpenContent: (contentId: String) -> Unit,
    onBrowseCatalog: () -> Unit,
) {
    val t = LocalTranslator.current
    val spec = rememberGridSpec()
    var items by remember { mutableStateOf<List<MyListEntry>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var failed by remember { mutableStateOf(false) }
    var reloadKey by remember { mutableStateOf(0) }
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }

    // Removes the entry optimistically and restores it if the server call fails.
    fun remove(entry: MyListEntry) {
        // Without an active profile the removal does nothing, so the list and cache stay
        // unchanged.
        val pid = activeProfileId ?: return
        val before = items
        // The list and the cached ids are updated before the server call. On failure, the snapshot
        // and the id are put back.
        items = items.filter { it.contentId != entry.contentId }
        catalogRepository.seedMyList(listOf(entry.contentId), inList = false)
        scope.launch {
            // The current snackbar is dismissed so the new message shows at once instead of
            // waiting behind it.
            snackbar.currentSnackbarData?.dismiss()
            snackbar.showSnackbar("\uD83D\uDDD1 " + t.t("myList.removed"))
        }
        scope.launch {
            // Cancellation is rethrown; any other exception counts as a failure.
            val result = try {
                Result.success(catalogRepository.removeFromMyList(pid, entry.contentId))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
            // A thrown exception and a false return both count as a failed removal.
            val ok = result.getOrDefault(false)
            if (!ok) {
                items = before
                catalogRepository.seedMyList(listOf(entry.contentId))
                snackbar.currentSnackbarData?.dismiss()
                snackbar.showSnackbar(t.t("errors.networkError"))
            }
        }
    }

    // A change of profile or a reloadKey bump cancels any running load and starts a new one.
    LaunchedEffect(activeProfileId, reloadKey) {
        // With no profile, items and failed keep their previous values.
        if (activeProfileId == null) {
            loading = false
            return@LaunchedEffect
        }
        loading = true
        failed = false
        // A key change within these 150 ms cancels the load before any request is sent.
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
        if (res == null) {
            // Items from an earlier load are kept, so a failed reload still shows them.
            failed = true
        } else {
            items = res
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
            item(span = { GridItemSpan(maxLineSpan) }) { MyListHeader(t, items) }
            when {
                loading -> item(span = { GridItemSpan(maxLineSpan) }) { MyListLoadingPlaceholder() }
                failed && items.isEmpty() -> item(span = { GridItemSpan(maxLineSpan) }) {
                    // Incrementing reloadKey restarts the load effect.
                    MyListErrorState(t) { reloadKey++ }
                }
                items.isEmpty() -> item(span = { GridItemSpan(maxLineSpan) }) {
                    MyListEmptyState(t, onBrowseCatalog)
                }
                else -> items(items, key = { it.contentId }) { entry ->
                    MyListItem(
                        entry = entry,
                        t = t,
                        activeProfileId = activeProfileId,
                        onOpenContent = onOpenContent,
                        onRemove = { remove(entry) },
                    )
                }
            }
        }
        SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter).fillMaxWidth())
    }
}
