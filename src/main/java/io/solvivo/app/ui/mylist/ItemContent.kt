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
internal class ItemContent(
    private val items: List<MyListEntry>,
    private val onOpenContent: (MyListContent) -> Unit,
    private val activeProfileId: String?,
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
                        .pxTap(onClick = RemoveAction(entry, activeProfileId, catalogRepository, scope, itemsDelegate, snackbarHostState, t)),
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

/** What a My List change came to; on Failed the caller puts its list back. */
internal sealed interface MyListToggleOutcome {
    data object Applied : MyListToggleOutcome
    data object Failed : MyListToggleOutcome
}

/**
 * Asks the server through [callApi] to make [id] saved ([desiredSaved]) or not, then tells the user
 * in [snackbarHost]. The snackbar runs in a child coroutine, so the outcome returns at once.
 */
internal suspend fun CoroutineScope.applyMyListToggleAndEmit(
    prevItems: List<MyListEntry>,
    id: String,
    profileId: String,
    desiredSaved: Boolean,
    snackbarHost: SnackbarHostState,
    t: Translator,
    callApi: suspend (String) -> Result<Boolean>,
): MyListToggleOutcome {
    // A list already as desired needs no request.
    if (prevItems.any { it.contentId == id } == desiredSaved) return MyListToggleOutcome.Applied
    // A thrown exception and a false return both count as failure.
    val ok = callApi(id).getOrDefault(false)
    // The current snackbar is dismissed so the new message shows at once.
    snackbarHost.currentSnackbarData?.dismiss()
    val msg = if (!ok) t.t("errors.networkError") else if (!desiredSaved) "\uD83D\uDDD1 " + t.t("myList.removed") else null
    if (msg != null) launch { snackbarHost.showSnackbar(msg) }
    return if (ok) MyListToggleOutcome.Applied else MyListToggleOutcome.Failed
}
