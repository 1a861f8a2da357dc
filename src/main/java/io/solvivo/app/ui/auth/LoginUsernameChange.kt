/*
 * Text-change callback that stores each new username value in the shared state.
 */
package io.solvivo.app.ui.auth

import androidx.compose.runtime.MutableState

internal class LoginUsernameChange(
    private val username: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        username.value = value
    }
}
