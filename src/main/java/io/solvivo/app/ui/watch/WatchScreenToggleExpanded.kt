/*
 * Returns a click handler that flips the expanded flag on each call.
 */
package io.solvivo.app.ui.watch

import androidx.compose.runtime.MutableState

fun watchScreenToggleExpanded(expanded: MutableState<Boolean>): () -> Unit = {
    expanded.value = !expanded.value
}
