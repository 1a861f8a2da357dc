/*
 * Closes the profile form and clears editing, so a later save creates a new profile.
 */
package io.solvivo.app.ui.account

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.model.Profile

internal class ProfilesTabCancelClick(
    private val formOpen: MutableState<Boolean>,
    private val editing: MutableState<Profile?>,
) : () -> Unit {
    override fun invoke() {
        formOpen.value = false
        editing.value = null
    }
}
