package io.solvivo.app.ui.channels

import io.solvivo.app.data.channels.ChannelListItem

// Resolves the key of the item at the given index.
internal class ChannelsItemsKey(
    private val key: (ChannelListItem) -> Any,
    private val items: List<ChannelListItem>,
) : (Int) -> Any {
    /**
     * The index must lie within items, or it throws IndexOutOfBoundsException.
     */
    override fun invoke(it: Int): Any = key(items[it])
}
