/*
 * Callback that writes its fixed tp value into the shared type state.
 */
package io.solvivo.app.ui.explore

import androidx.compose.runtime.MutableState

internal class SetTypeAction(
    private val tp: String,
    private val type: MutableState<String>,
) : () -> Unit {
    override fun invoke() { type.value = tp }
}
