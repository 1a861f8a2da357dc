package io.solvivo.app.ui.account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Security tab: updates the current-password field.
 */
@Composable
internal fun SecurityTabCurrentChanged(
    current: MutableState<String>,
): (String) -> Unit = { current.value = it }
