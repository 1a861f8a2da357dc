package io.solvivo.app.ui.explore

internal class ExploreItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Turns an index into the caller's key for that item; index must be in range.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
