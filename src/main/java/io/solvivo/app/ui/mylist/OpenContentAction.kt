/*
 * Click action that passes the captured content's id to onOpenContent each time it runs.
 */
package io.solvivo.app.ui.mylist

import io.solvivo.app.data.model.MyListContent

internal class OpenContentAction(
    private val onOpenContent: (String) -> Unit,
    private val content: MyListContent,
) : () -> Unit {
    override fun invoke() {
        onOpenContent(content.id)

    }
}
