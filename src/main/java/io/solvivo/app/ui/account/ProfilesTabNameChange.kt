/*
 * Writes each edited name from the form into formName.
 */
package io.solvivo.app.ui.account

import androidx.compose.runtime.MutableState

internal class ProfilesTabNameChange(
    private val formName: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        formName.value = value
    }
}
