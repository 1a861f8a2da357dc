/*
 * Wraps a mutable string state as a callback that replaces its value with each string passed.
 */
package io.solvivo.app.ui.auth

import androidx.compose.runtime.MutableState

internal class RegisterFormEmailSetter(
    private val email: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        email.value = it
    }
}
