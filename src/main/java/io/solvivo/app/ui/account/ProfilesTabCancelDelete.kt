/*
 * Builds a callback that clears the pending delete reference, cancelling the confirmation.
 */
package io.solvivo.app.ui.account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ProfilesTabCancelDelete(
    confirmDeleteRef: MutableState<String?>,
): () -> Unit = { confirmDeleteRef.value = null }
