/*
 * Callback that switches the shared auth mode state to "register" when invoked.
 */
package io.solvivo.app.ui.auth

import androidx.compose.runtime.MutableState

internal class AuthScreenRegisterClick(
    private val mode: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        mode.value = "register"
    }
}
