/*
 * Turns a per-entry content-type lambda into an index-based one by looking up that index in items.
 */
package io.solvivo.app.ui.mylist

import io.solvivo.app.data.model.MyListEntry

internal class IndexedContentType(
    private val contentType: (MyListEntry) -> Any?,
    private val items: List<MyListEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
