/*
 * Maps a grid index to a key by applying key to that ContentItem.
 */
package io.solvivo.app.ui.explore

import io.solvivo.app.data.model.ContentItem

internal class ExploreItemsKey(
    private val key: (ContentItem) -> Any,
    private val items: List<ContentItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
