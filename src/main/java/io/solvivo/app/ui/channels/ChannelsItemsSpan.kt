/*
 * Adapts a per-channel span function into the index-based form a lazy grid's span lambda expects.
 * It does this by looking each index up in the captured list.
 */
package io.solvivo.app.ui.channels

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import io.solvivo.app.data.channels.ChannelListItem

// Resolves the span of the item at the given index.
internal class ChannelsItemsSpan(
    private val span: (LazyGridItemSpanScope, ChannelListItem) -> GridItemSpan,
    private val items: List<ChannelListItem>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, it: Int): GridItemSpan = span(scope, items[it])
}
