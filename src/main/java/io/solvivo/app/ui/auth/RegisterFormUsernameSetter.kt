/*
 * Wraps a mutable string state as a callback that replaces its value with each string passed.
 */
package io.solvivo.app.ui.auth

import androidx.compose.runtime.MutableState

internal class RegisterFormUsernameSetter(
    private val username: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        username.value = it
    }
}
