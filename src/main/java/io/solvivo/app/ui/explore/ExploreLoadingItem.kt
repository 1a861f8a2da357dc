/*
 * Runs paging from inside the grid: a keyed effect hands all the caller-owned state holders to
 * exploreScreenLoadMore whenever hasMore is true. The body then picks what to draw from
 * loadingMore and type: card skeletons for series, a grid skeleton for other types, or an almost
 * empty box when idle.
 */
package io.solvivo.app.ui.explore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.solvivo.app.data.catalog.CatalogRepository
import io.solvivo.app.data.model.ContentItem
import io.solvivo.app.ui.common.PxContentCardSkeleton
import io.solvivo.app.ui.common.PxContentGridSkeleton
import kotlinx.coroutines.CoroutineScope

/** Grid footer item: requests the next page while more items exist and shows skeletons while it loads. */
@Composable
internal fun LazyGridItemScope.ExploreLoadingItem(
    rowGap: Float,
    nT: Int,
    items: MutableState<List<ContentItem>>,
    hasMore: MutableState<Boolean>,
    page: MutableState<Int>,
    moreTick: MutableState<Int>,
    infinite: Boolean,
    scope: CoroutineScope,
    loadingMore: MutableState<Boolean>,
    type: MutableState<String>,
    sort: MutableState<String>,
    catalogRepository: CatalogRepository,
    activeProfileId: String?,
    contentLang: String,
    pages: MutableState<Int>,
    nM: Int,
) {
        // Keying on these four values restarts the block, cancelling any run in progress, whenever
        // one changes, for example after items.value.size grows.
        LaunchedEffect(
            items.value.size,
            hasMore.value,
            page.value,
            moreTick.value,
        ) {
            // Once hasMore is false, the effect does nothing, so no further page is requested.
            if (hasMore.value) {
                exploreScreenLoadMore(
                    infinite,
                    scope,
                    loadingMore,
                    hasMore,
                    type,
                    sort,
                    page,
                    catalogRepository,
                    activeProfileId,
                    contentLang,
                    moreTick,
                    items,
                    pages,
                )
            }
        }

        if (loadingMore.value) {
            if (type.value == "series") {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(rowGap.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // One row of nM skeleton cards, each weighted 1f so they share the width
                    // equally; nM = 3 gives three thirds separated by rowGap dp.
                    for (ci in 0 until nM) {
                        Box(
                            modifier = Modifier.weight(1f),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            PxContentCardSkeleton(Modifier, true)
                        }
                    }
                }
            } else {
                // The skeleton count is never below six: nT = 4 gives 6, nT = 9 gives 9.
                PxContentGridSkeleton(maxOf(6, nT))
            }
        } else {
            // When idle, the footer still keeps at least 1 dp of height.
            Box(Modifier.heightIn(min = 1.dp))
        }
}
