package io.solvivo.app.ui.watch

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue

// Alterna o ecrã inteiro quando há handler; caso contrário fecha o player.
internal fun PlayerScreenToggleOrClose(
    onToggleFullscreenState: State<(() -> Unit)?>,
    onCloseState: State<() -> Unit>,
): () -> Unit {
    val onToggleFullscreenS by onToggleFullscreenState
    val onCloseS by onCloseState
    // Handlers are read when invoked, so the latest values apply, not creation-time ones.
    return { onToggleFullscreenS?.invoke() ?: onCloseS.invoke() }
}
