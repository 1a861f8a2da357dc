package io.solvivo.app.ui.nav

import androidx.compose.runtime.MutableState

// Opening the downloads panel from the user menu also closes the user menu.
internal fun userMenuDownloadsAction(
    onOpenDownloads: () -> Unit,
    userMenuOpen: MutableState<Boolean>,
): () -> Unit = {
    onOpenDownloads()
    userMenuOpen.value = false
}
