/*
 * Creates a fresh mode state starting at "login" on each call; the click callbacks switch it.
 */
package io.solvivo.app.ui.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object AuthScreenModeInitializer : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("login")
}
