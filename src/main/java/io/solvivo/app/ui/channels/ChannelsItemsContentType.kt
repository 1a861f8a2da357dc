package io.solvivo.app.ui.channels

import io.solvivo.app.data.channels.ChannelListItem

// Resolves the content type of the item at the given index.
internal class ChannelsItemsContentType(
    private val contentType: (ChannelListItem) -> Any?,
    private val items: List<ChannelListItem>,
) : (Int) -> Any? {
    /**
     * The index must be valid for items; the content type comes from that channel.
     */
    override fun invoke(it: Int): Any? = contentType(items[it])
}
