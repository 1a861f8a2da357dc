/*
 * Grid item content that shows a Pager built from the current page, page count and loading flag,
 * and starts exploreScreenLoad for the page the user picks. The class holds the screen's shared
 * MutableState objects and passes them straight to that load along with the repository, profile
 * id, language and grid state. Because invoke reads pageState, pagesState and loadingState while
 * composing, the pager recomposes when any of those states is written.
 */
package io.solvivo.app.ui.explore

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.solvivo.app.data.catalog.CatalogRepository
import io.solvivo.app.data.model.ContentItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

/**
 * Every state parameter is a reference to a MutableState, so a write to it is visible to all other
 * readers of that same state.
 */
internal class PagerItem(
    private val pageState: MutableState<Int>,
    private val pagesState: MutableState<Int>,
    private val loadingState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val loadSeq: AtomicInteger,
    private val failedState: MutableState<Boolean>,
    private val typeState: MutableState<String>,
    private val catalogRepository: CatalogRepository,
    private val activeProfileId: String?,
    private val contentLang: String,
    private val sortState: MutableState<String>,
    private val itemsState: MutableState<List<ContentItem>>,
    private val hasMoreState: MutableState<Boolean>,
    private val gridState: LazyGridState,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyGridItemScope) {
        // Selecting a page starts a new load for that page.
        Pager(page = pageState.value, pages = pagesState.value,
                    loading = loadingState.value){ p ->
                    scope.launch { exploreScreenLoad(loadSeq, loadingState, failedState, typeState,
                        catalogRepository, activeProfileId, contentLang, sortState,
                        itemsState, pagesState, pageState, hasMoreState, gridState, p)
                    } }
    }
}
