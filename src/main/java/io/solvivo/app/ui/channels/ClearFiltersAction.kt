/*
 * Resets all three channel filters to their neutral values in one call, so it can serve directly
 * as a click handler.
 */
package io.solvivo.app.ui.channels

import androidx.compose.runtime.MutableState

internal class ClearFiltersAction(
    private val query: MutableState<String>,
    private val selectedCategory: MutableState<String?>,
    private val animeOnly: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() {
        query.value = ""
        selectedCategory.value = null
        animeOnly.value = false
    }
}
