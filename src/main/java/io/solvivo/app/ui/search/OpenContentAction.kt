/*
 * A no-argument callback that passes the bound item's id to onOpenContent when invoked.
 */
package io.solvivo.app.ui.search

import io.solvivo.app.data.model.ContentItem

internal class OpenContentAction(
    private val onOpenContent: (String) -> Unit,
    private val item: ContentItem,
) : () -> Unit {
    override fun invoke() = onOpenContent(item.id)
}
