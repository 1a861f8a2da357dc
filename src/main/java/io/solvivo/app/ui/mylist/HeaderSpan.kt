package io.solvivo.app.ui.mylist

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** Makes the header span the whole grid line. */

internal object HeaderSpan : (LazyGridItemSpanScope) -> GridItemSpan {

    /**
     * maxLineSpan is the grid's column count, so with 3 columns this returns span 3.
     */
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan {
        return GridItemSpan(scope.maxLineSpan)
    }
}
