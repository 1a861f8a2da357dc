/*
 * Span function that stretches a lazy grid item across every column of its line, using
 * maxLineSpan.
 */
package io.solvivo.app.ui.explore

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal object ExploreLoadMoreSpan : (LazyGridItemSpanScope) -> GridItemSpan {
        override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(scope.maxLineSpan)
}
