/*
 * Opens the profile form for an existing profile: it marks that profile as edited and fills the
 * form fields from it.
 */
package io.solvivo.app.ui.account

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.model.Profile

internal class ProfilesTabEditClick(
    private val profile: Profile,
    private val editing: MutableState<Profile?>,
    private val formOpen: MutableState<Boolean>,
    private val formName: MutableState<String>,
    private val formKid: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        editing.value = profile
        formOpen.value = true
        formName.value = profile.name
        // A null isKid shows as an unchecked kid flag.
        formKid.value = profile.isKid ?: false
    }
}
