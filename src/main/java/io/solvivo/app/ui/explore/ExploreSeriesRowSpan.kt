package io.solvivo.app.ui.explore

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * The index is ignored, so every index gets the same span.
 */
internal object ExploreSeriesRowSpan : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    // Every row spans the full width of the grid.
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        GridItemSpan(scope.maxLineSpan)
}
