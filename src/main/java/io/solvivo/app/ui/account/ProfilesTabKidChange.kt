/*
 * Writes each new kid-flag value from the form into formKid.
 */
package io.solvivo.app.ui.account

import androidx.compose.runtime.MutableState

internal class ProfilesTabKidChange(
    private val formKid: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        formKid.value = value
    }
}
