/*
 * Builds a callback that writes each edit into the new-password state.
 */
package io.solvivo.app.ui.account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun SecurityTabNewChanged(
    newPassword: MutableState<String>,
): (String) -> Unit = { newPassword.value = it }
