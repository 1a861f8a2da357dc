/*
 * Keeps the selected main destination, starting at HOME, and rememberSaveable restores it after
 * the activity is recreated.
 */
package io.solvivo.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import io.solvivo.app.ui.nav.MainDest

@Composable
internal fun homeShellNavSavedState(): MutableState<MainDest> =
    rememberSaveable { mutableStateOf(MainDest.HOME) }
