/*
 * Holds a nullable string that starts as null and is kept by rememberSaveable when the activity is
 * recreated.
 */
package io.solvivo.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable

@Composable
internal fun homeShellPlansHighlightState(): MutableState<String?> =
    rememberSaveable { mutableStateOf<String?>(null) }
