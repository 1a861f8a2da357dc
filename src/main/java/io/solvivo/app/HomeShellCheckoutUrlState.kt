/*
 * Holds a nullable string that starts as null, and rememberSaveable restores it after the activity
 * is recreated.
 */
package io.solvivo.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable

@Composable
internal fun homeShellCheckoutUrlState(): MutableState<String?> =
    rememberSaveable { mutableStateOf<String?>(null) }
