package io.solvivo.app.ui.explore

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Stateless singleton, so every use shares one span function instance.
 */
internal object ExploreHeaderSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    // Spans the full width of the grid.
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(scope.maxLineSpan)
}
