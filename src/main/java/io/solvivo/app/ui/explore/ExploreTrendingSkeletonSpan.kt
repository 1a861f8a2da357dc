package io.solvivo.app.ui.explore

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Makes a grid item span the whole line.
internal object ExploreTrendingSkeletonSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    /**
     * maxLineSpan tracks the column count, so no fixed span is needed.
     */
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(scope.maxLineSpan)
}
