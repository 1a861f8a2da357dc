/*
 * Callable that adds one to a shared Int state on each invocation.
 */
package io.solvivo.app.ui.channels

import androidx.compose.runtime.MutableState

internal class ReloadKeyIncrement(
    private val reloadKey: MutableState<Int>
) : () -> Unit {
    override operator fun invoke() {
        reloadKey.value += 1
    }
}
