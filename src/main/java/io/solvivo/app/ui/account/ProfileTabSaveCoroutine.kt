/*
 * Sends the trimmed name and e-mail through authRepository.updateMe and toasts a saved or generic
 * error message. The saving flag that ProfileTabSaveClick set is cleared here.
 */
package io.solvivo.app.ui.account

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.auth.AuthRepository
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.data.network.UpdateMeBody

internal class ProfileTabSaveCoroutine(
    private val authRepository: AuthRepository,
    private val toast: (String) -> Unit,
    private val t: Translator,
    private val name: MutableState<String>,
    private val email: MutableState<String>,
    private val saving: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        try {
            authRepository.updateMe(
                UpdateMeBody(
                    name.value.trim().ifBlank { null },
                    email.value.trim().ifBlank { null },
                ),
            )
            toast(t.t("account.saved"))
        } catch (e: Exception) {
            toast(t.t("common.error"))
        } finally {
            // Runs on success and failure alike.
            saving.value = false
        }
    }
}
