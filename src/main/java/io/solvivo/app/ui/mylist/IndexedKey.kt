package io.solvivo.app.ui.mylist

import io.solvivo.app.data.model.MyListEntry

/** Applies [key] to the item at the given index. */
class IndexedKey(
    private val key: (MyListEntry) -> Any,
    private val items: List<MyListEntry>
) : (Int) -> Any {

    /**
     * index must be within items, or the lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])

    }
}
