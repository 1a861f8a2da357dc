/*
 * Callback that flips the shared sidebar open flag on each call.
 */
package io.solvivo.app.ui.nav

import androidx.compose.runtime.MutableState

internal fun toggleSidebarAction(sidebarOpen: MutableState<Boolean>): () -> Unit = {
    sidebarOpen.value = !sidebarOpen.value
}
