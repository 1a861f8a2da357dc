/*
 * Turns a mutable string state into a callback; every invocation overwrites the held value with
 * the argument.
 */
package io.solvivo.app.ui.auth

import androidx.compose.runtime.MutableState

internal class RegisterFormErrorSetter(
    private val error: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        error.value = it
    }
}
