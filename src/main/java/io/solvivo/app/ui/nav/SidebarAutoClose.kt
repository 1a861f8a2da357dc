package io.solvivo.app.ui.nav

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Синхронизирует sidebar drawer с шириной экрана: открыт на широком, закрыт на узком. */
internal class SidebarAutoClose(
    private val wide: Boolean,
    private val sidebarOpen: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Overwrites any manual toggle on every run, so width decides the state.
        sidebarOpen.value = wide
    }
}
