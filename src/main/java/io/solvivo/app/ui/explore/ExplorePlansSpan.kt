package io.solvivo.app.ui.explore

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Makes a grid item span the whole line.
internal object ExplorePlansSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    /**
     * maxLineSpan is the current line's column count, so this adapts to any width.
     */
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(scope.maxLineSpan)
}
