/*
 * Each call returns a new mutable string state starting empty, so no two callers share one.
 */
package io.solvivo.app.ui.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object LoginFormUsernameState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
