/*
 * Makes the results-count grid item take a whole row.
 */
package io.solvivo.app.ui.search

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal object ResultsCountSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    /**
     * maxLineSpan is the grid's column count, so in a two-column grid this span is 2.
     */
    override fun invoke(
        scope: LazyGridItemSpanScope,
    ): GridItemSpan = GridItemSpan(scope.maxLineSpan)

}
