/*
 * Exposes a continue item's content id as its key value.
 */
package io.solvivo.app.ui.home

import io.solvivo.app.data.model.ContinueItem

internal object ContinueItemContentIdKey : (ContinueItem) -> Any {
    override fun invoke(cw: ContinueItem): Any {
        return cw.contentId
    }
}
