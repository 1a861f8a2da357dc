/*
 * Callback that flips the shared user-menu open flag on each call.
 */
package io.solvivo.app.ui.nav

import androidx.compose.runtime.MutableState

internal fun userMenuToggleAction(userMenuOpen: MutableState<Boolean>): () -> Unit = {
    userMenuOpen.value = !userMenuOpen.value
}
