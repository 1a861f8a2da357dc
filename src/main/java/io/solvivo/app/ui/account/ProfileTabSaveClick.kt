/*
 * Click handler for saving the account profile: it checks the entered e-mail and, only when it
 * passes, sets saving and starts ProfileTabSaveCoroutine in the given scope.
 */
package io.solvivo.app.ui.account

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.auth.AuthRepository
import io.solvivo.app.data.i18n.Translator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ProfileTabSaveClick(
    private val scope: CoroutineScope,
    private val authRepository: AuthRepository,
    private val toast: (String) -> Unit,
    private val t: Translator,
    private val name: MutableState<String>,
    private val email: MutableState<String>,
    private val saving: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The e-mail is only validated when one was entered.
        if (email.value.isNotBlank() && !email.value.matches(Regex("^[^\\s@]+@[^\\s@]+\\.[^\\s@]+$"))) {
            toast(t.t("auth.emailInvalid"))
            return
        }
        // Set before launching so the flag is already true while the request runs.
        saving.value = true
        scope.launch {
            ProfileTabSaveCoroutine(authRepository, toast, t, name, email, saving).invoke()
        }
    }
}
