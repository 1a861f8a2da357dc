/*
 * Raises the reload key by one, giving readers of the state a new value.
 */
package io.solvivo.app.ui.home

import androidx.compose.runtime.MutableState

internal fun incrementReloadKey(reloadKey: MutableState<Int>) {
    reloadKey.value = reloadKey.value + 1
}
