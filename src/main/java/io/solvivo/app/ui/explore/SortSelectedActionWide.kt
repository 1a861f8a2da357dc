/*
 * Sort callback that stores the selected key in sortState, so readers see it.
 */
package io.solvivo.app.ui.explore

import androidx.compose.runtime.MutableState

internal class SortSelectedActionWide(
    private val sortState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        sortState.value = it
    }
}
