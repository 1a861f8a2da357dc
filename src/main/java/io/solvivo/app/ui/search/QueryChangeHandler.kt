/*
 * Writes each received string into the query state, replacing its previous value.
 */
package io.solvivo.app.ui.search

import androidx.compose.runtime.MutableState

private class QueryChangeHandler(
    private val query: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        query.value = it
    }
}
