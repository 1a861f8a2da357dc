/*
 * Wraps a mutable string state as a callback; every invocation overwrites the held value with the
 * argument.
 */
package io.solvivo.app.ui.auth

import androidx.compose.runtime.MutableState

internal class RegisterFormPasswordSetter(
    private val password: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        password.value = it
    }
}
