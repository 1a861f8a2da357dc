/*
 * A no-argument callback that, when invoked, toggles this item's id in myList.
 */
package io.solvivo.app.ui.search

import io.solvivo.app.data.model.ContentItem
import io.solvivo.app.ui.common.MyListUi

internal class MyListToggleAction(
    private val myList: MyListUi,
    private val item: ContentItem,
) : () -> Unit {
    override fun invoke() = myList.toggle(item.id)
}
