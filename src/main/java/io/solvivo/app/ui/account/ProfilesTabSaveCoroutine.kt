/*
 * Saves the profile form: the trimmed name and kid flag go to updateProfile when a profile is
 * being edited, or to createProfile when none is. After success the form closes and editing is
 * cleared.
 */
package io.solvivo.app.ui.account

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.auth.AuthRepository
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.data.model.Profile
import io.solvivo.app.data.network.ProfileBody

internal class ProfilesTabSaveCoroutine(
    private val authRepository: AuthRepository,
    private val toast: (String) -> Unit,
    private val t: Translator,
    private val editing: MutableState<Profile?>,
    private val formName: MutableState<String>,
    private val formKid: MutableState<Boolean>,
    private val formOpen: MutableState<Boolean>,
    private val saving: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        try {
            // An existing profile is updated, otherwise a new one is created.
            val id = editing.value?.id
            if (id != null) {
                authRepository.updateProfile(
                    id,
                    ProfileBody(formName.value.trim(), formKid.value),
                )
            } else {
                authRepository.createProfile(
                    ProfileBody(formName.value.trim(), formKid.value),
                )
            }
            // Reached only on success; on failure the form stays open with its entries.
            formOpen.value = false
            editing.value = null
            toast(t.t("account.saved"))
        } catch (e: Exception) {
            // The exception's own message is shown when it has text, so an empty or null message
            // falls back to common.error.
            toast(e.message?.takeIf { m -> m.isNotBlank() } ?: t.t("common.error"))
        } finally {
            // Runs on success and failure alike.
            saving.value = false
        }
    }
}
