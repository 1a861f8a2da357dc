package io.solvivo.app.ui.channels

import io.solvivo.app.data.channels.ChannelListItem

// Resolves the key of the item at the given index.
internal class ChannelsItemsKey(
    private val key: Function1<ChannelListItem, Any>,
    private val items: List<ChannelListItem>,
) : Function1<Int, Any> {
    /**
     * The index must lie within items, or get throws IndexOutOfBoundsException.
     */
    override fun invoke(it: Int): Any = key.invoke(items.get(it))
}
