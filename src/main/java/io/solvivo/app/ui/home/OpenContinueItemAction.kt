/*
 * Invoking it passes the captured item's content id to the supplied open-content callback.
 */
package io.solvivo.app.ui.home

import io.solvivo.app.data.model.ContinueItem

internal class OpenContinueItemAction(
    private val onOpenContent: (String) -> Unit,
    private val cw: ContinueItem
) : () -> Unit {
    override fun invoke() {
        onOpenContent(cw.contentId)
    }
}
