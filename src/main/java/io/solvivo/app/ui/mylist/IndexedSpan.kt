/*
 * Adapts a per-entry grid span lambda to an index-based form, looking up the entry at that index
 * and passing the scope through unchanged.
 */
package io.solvivo.app.ui.mylist

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import io.solvivo.app.data.model.MyListEntry

private class IndexedSpan(
    private val span: (LazyGridItemSpanScope, MyListEntry) -> GridItemSpan,
    private val items: List<MyListEntry>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside items throws, as List.get does.
     */
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan = span(scope, items[index])
}
