/*
 * Returns an entry's contentId, to serve as the item key function.
 */
package io.solvivo.app.ui.mylist

import io.solvivo.app.data.model.MyListEntry

internal object ContentIdKey : (MyListEntry) -> Any {

    override fun invoke(it: MyListEntry): Any {
        return it.contentId
    }
}
