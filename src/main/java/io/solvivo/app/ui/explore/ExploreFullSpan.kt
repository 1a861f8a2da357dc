package io.solvivo.app.ui.explore

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Makes a grid item span the whole line.
internal object ExploreFullSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    /**
     * Using maxLineSpan keeps the item full width for any column count.
     */
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(scope.maxLineSpan)
}
