/*
 * Works as a plain (String) -> Unit callback that stores each received id in a shared Compose
 * MutableState.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState

/** Receives the contentId to watch. */
private class ContentIdSetter(
    private val watchContentIdDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(id: String) {
        // Assigning value makes Compose recompose any readers of this state.
        watchContentIdDelegate.value = id
    }
}
