/*
 * Applies the supplied content-type function to the item at a given index.
 */
package io.solvivo.app.ui.home

internal class ContinueItemTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
