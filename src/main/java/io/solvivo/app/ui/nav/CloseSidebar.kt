/*
 * Sets the shared sidebar flag to false; calling it when the sidebar is already closed changes
 * nothing.
 */
package io.solvivo.app.ui.nav

import androidx.compose.runtime.MutableState

/** Закрыть sidebar drawer. */
internal class CloseSidebar(
    private val sidebarOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        sidebarOpen.value = false
    }
}
