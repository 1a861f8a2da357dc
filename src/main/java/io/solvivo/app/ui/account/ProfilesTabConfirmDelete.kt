package io.solvivo.app.ui.account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.solvivo.app.data.auth.AuthRepository
import io.solvivo.app.data.i18n.Translator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Confirm deletion: closes the dialog and deletes the profile on the
 * server. On failure the error message is shown as a toast, or a
 * translated generic error when there is none.
 */
@Composable
internal fun ProfilesTabConfirmDelete(
    confirmDeleteRef: MutableState<String?>,
    coroutineScope: CoroutineScope,
    authRepository: AuthRepository,
    t: Translator,
    toast: (String) -> Unit,
    id: String,
): () -> Unit = {
    confirmDeleteRef.value = null
    coroutineScope.launch {
        // The dialog is closed before the request starts, so a failed delete leaves it closed and
        // only the toast reports the error.
        try {
            authRepository.deleteProfile(id)
            toast(t.t("account.saved"))
        } catch (e: Exception) {
            // A null or blank exception message falls back to the translated generic error.
            toast(e.message?.takeIf { it.isNotBlank() } ?: t.t("common.error"))
        }
    }
}
