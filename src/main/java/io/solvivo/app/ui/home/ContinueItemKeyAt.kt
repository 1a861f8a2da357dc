/*
 * Resolves the key for an index by applying the given key function to that list item; an
 * out-of-range index throws.
 */
package io.solvivo.app.ui.home

import io.solvivo.app.data.model.ContinueItem

internal class ContinueItemKeyAt(
    private val key: (ContinueItem) -> Any,
    private val items: List<ContinueItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
