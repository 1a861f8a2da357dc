/*
 * Wraps a mutable string state as a callback that stores each string passed in.
 */
package io.solvivo.app.ui.auth

import androidx.compose.runtime.MutableState

internal class RegisterFormNameSetter(
    private val name: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        name.value = it
    }
}
