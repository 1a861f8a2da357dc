package io.solvivo.app.ui.mylist

/** Applies [key] to the item at the given index. */
class IndexedKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    /**
     * index must be within items, or the lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])

    }
}
