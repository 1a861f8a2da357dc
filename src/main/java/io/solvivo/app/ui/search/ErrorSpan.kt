/*
 * Makes the error grid item take a whole row.
 */
package io.solvivo.app.ui.search

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal object ErrorSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    /**
     * maxLineSpan is the grid's column count, so in a four-column grid this span is 4.
     */
    override fun invoke(
        scope: LazyGridItemSpanScope,
    ): GridItemSpan = GridItemSpan(scope.maxLineSpan)

}
