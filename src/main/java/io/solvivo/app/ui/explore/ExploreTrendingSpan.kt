package io.solvivo.app.ui.explore

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Makes a grid item span the whole line.
internal object ExploreTrendingSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    /**
     * maxLineSpan follows the grid's column count, whatever the screen width.
     */
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(scope.maxLineSpan)
}
