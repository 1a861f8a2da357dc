/*
 * Holds a Boolean flag that starts false and is restored by rememberSaveable after the activity is
 * recreated.
 */
package io.solvivo.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable

@Composable
internal fun homeShellShowDisclaimerState(): MutableState<Boolean> =
    rememberSaveable { mutableStateOf(false) }
