/*
 * Maps a ContentItem to its id; items sharing an id give equal results.
 */
package io.solvivo.app.ui.explore

import io.solvivo.app.data.model.ContentItem

internal object ExploreItemIdKey : (ContentItem) -> String {
    override fun invoke(item: ContentItem): String = item.id
}
