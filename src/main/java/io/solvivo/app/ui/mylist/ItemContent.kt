package io.solvivo.app.ui.mylist

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.solvivo.app.data.catalog.CatalogRepository
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.data.model.MyListContent
import io.solvivo.app.data.model.MyListEntry
import io.solvivo.app.ui.common.ContentCardCell
import io.solvivo.app.ui.common.pxTap
import io.solvivo.app.ui.theme.Px
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Draws the grid cell for the entry at index in items, with a remove button over the card.
 */
private class ItemContent(
    private val items: List<MyListEntry>,
    private val onOpenContent: (MyListContent) -> Unit,
    private val activeProfileId: String,
    private val catalogRepository: CatalogRepository,
    private val scope: CoroutineScope,
    private val itemsDelegate: MutableState<List<MyListEntry>>,
    private val snackbarHostState: SnackbarHostState,
    private val t: Translator,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyGridItemScope,
        index: Int,
    ) {
        val entry = items[index]
        val c = entry.content
        // Entries whose content is null draw nothing.
        if (c != null) {
            Box {
                ContentCardCell(
                    title = c.title ?: "—",
                    posterUrl = c.poster,
                    onClick = { onOpenContent(c) },
                    year = c.year,
                    type = c.type,
                )
                // Remove button in the top-end corner of the card.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(8.dp)
                        .size(32.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(Color(0xCC000000))
                        .border(1.dp, Color(0x66E50914), RoundedCornerShape(6.dp))
                        .pxTap {
                            // Remove the entry from My List and update the shown items.
                            val capturedItems = itemsDelegate.value
                            // The list is read at tap time, so the removal below filters this
                            // snapshot, not whatever itemsDelegate holds when the call finishes.
                            scope.launch {
                                // The snapshot goes in as prevItems, with the entry asked to end
                                // up unsaved.
                                val outcome = applyMyListToggleAndEmit(
                                    prevItems = capturedItems,
                                    id = entry.contentId,
                                    profileId = activeProfileId,
                                    desiredSaved = false,
                                    snackbarHost = snackbarHostState,
                                    t = t,
                                    callApi = { contentId ->
                                        runCatching {
                                            // runCatching turns a thrown exception into a failed
                                            // Result, so the error reaches
                                            // applyMyListToggleAndEmit instead of escaping the
                                            // coroutine. On success the server's ok flag is passed
                                            // on.
                                            catalogRepository.toggleMyList(contentId = contentId, profileId = activeProfileId)
                                        }.map { result -> result.server.ok }
                                    },
                                )
                                // Only an Applied outcome changes the shown list. filterNot drops
                                // every entry with this contentId, including duplicates.
                                if (outcome is MyListToggleOutcome.Applied) {
                                    // Drop the item from the rendered list.
                                    itemsDelegate.value = capturedItems.filterNot { it.contentId == entry.contentId }
                                }
                            }
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Default.DeleteOutline,
                        contentDescription = t.t("myList.removed"),
                        tint = Px.primary,
                        modifier = Modifier.size(16.dp),
                    )
                }
            }
        }
    }
}
