/*
 * Invoking it writes false into the sidebarOpen state holder; calling it again leaves it false.
 */
package io.solvivo.app.ui.nav

import androidx.compose.runtime.MutableState

private class SidebarCloseAction(
    private val sidebarOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        sidebarOpen.value = false
    }
}
