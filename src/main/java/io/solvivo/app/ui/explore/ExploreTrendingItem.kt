/*
 * Shows the trending carousel as one grid item, passing the translated title, the open callback
 * and my-list state through. The list comes from shared mutable state, so replacing that state
 * redraws the carousel.
 */
package io.solvivo.app.ui.explore

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.data.model.ContentItem
import io.solvivo.app.ui.common.GridSpec
import io.solvivo.app.ui.common.MyListUi
import io.solvivo.app.ui.home.TrendingCarousel

@Composable
internal fun LazyGridItemScope.ExploreTrendingItem(
    t: Translator,
    gridSpec: GridSpec,
    onOpenContent: (String) -> Unit,
    myList: MyListUi,
    trending: MutableState<List<ContentItem>>,
) {
    // With a 12.dp gap the bottom padding is 22.dp; with a 40.dp gap it clamps to 0.dp.
    TrendingCarousel(
        trending.value,
        t.t("home.trending"),
        onOpenContent,
        // Bottom spacing of 34.dp minus the grid gap, never negative.
        Modifier.padding(bottom = (34.dp - gridSpec.gap).coerceAtLeast(0.dp)),
        myList,
    )
}
