/*
 * Closes the sidebar when the captured width flag is narrow; on a wide screen it leaves the flag
 * alone rather than opening it.
 */
package io.solvivo.app.ui.nav

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Закрыть sidebar drawer при переходе на узкий экран. */
internal class SidebarCloseOnNarrow(
    private val wide: Boolean,
    private val sidebarOpen: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!wide) sidebarOpen.value = false
    }
}
