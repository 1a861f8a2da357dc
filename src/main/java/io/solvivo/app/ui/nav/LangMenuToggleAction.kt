/*
 * Callback that flips the shared language-menu open flag on each call.
 */
package io.solvivo.app.ui.nav

import androidx.compose.runtime.MutableState

internal fun langMenuToggleAction(langMenuOpen: MutableState<Boolean>): () -> Unit = {
    langMenuOpen.value = !langMenuOpen.value
}
