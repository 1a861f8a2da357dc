/*
 * Stores the given content id in the shared watch state, replacing any earlier id.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState

internal class SetWatchContentId(
    private val watchContentId: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(id: String) {
        watchContentId.value = id
    }
}
