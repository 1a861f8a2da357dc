/*
 * Text-change callback that stores each new password value in the shared state.
 */
package io.solvivo.app.ui.auth

import androidx.compose.runtime.MutableState

internal class LoginPasswordChange(
    private val password: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        password.value = value
    }
}
