/*
 * Writes the given content id into the shared watch state, overwriting any earlier id.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState

internal class SetWatchContentIdB(
    private val watchContentId: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(id: String) {
        watchContentId.value = id
    }
}
