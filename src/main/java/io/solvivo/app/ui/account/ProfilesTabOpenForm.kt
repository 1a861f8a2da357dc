package io.solvivo.app.ui.account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.solvivo.app.data.model.Profile

/**
 * Opens the profile form empty, for adding a new profile.
 */
@Composable
internal fun ProfilesTabOpenForm(
    editingProfile: MutableState<Profile?>,
    formOpen: MutableState<Boolean>,
    formName: MutableState<String>,
    formKid: MutableState<Boolean>,
): () -> Unit = {
    editingProfile.value = null
    formOpen.value = true
    formName.value = ""
    formKid.value = false
}
