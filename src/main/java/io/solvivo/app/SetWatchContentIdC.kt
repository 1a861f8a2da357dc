/*
 * Puts the given content id into the shared watch state, replacing the previous one.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState

internal class SetWatchContentIdC(
    private val watchContentId: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(id: String) {
        watchContentId.value = id
    }
}
