/*
 * Bundles the registration form's four field states, error state, keyboard controller, scope,
 * repository and translator into a no-argument callback that passes them all by name to
 * registerFormSubmit on every call.
 */
package io.solvivo.app.ui.auth

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import io.solvivo.app.data.auth.AuthRepository
import io.solvivo.app.data.i18n.Translator
import kotlinx.coroutines.CoroutineScope

/**
 * canSubmit is captured as a fixed Boolean when the object is built, so an instance keeps the
 * value it was constructed with; the MutableState fields are shared references, so edits made
 * after construction are still seen.
 */
internal class RegisterFormSubmitAction(
    private val canSubmit: Boolean,
    private val keyboard: SoftwareKeyboardController?,
    private val scope: CoroutineScope,
    private val tr: Translator,
    private val name: MutableState<String>,
    private val username: MutableState<String>,
    private val email: MutableState<String>,
    private val error: MutableState<String>,
    private val authRepository: AuthRepository,
    private val password: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        registerFormSubmit(
            canSubmit = canSubmit,
            keyboard = keyboard,
            scope = scope,
            tr = tr,
            name = name,
            username = username,
            email = email,
            error = error,
            authRepository = authRepository,
            password = password
        )
    }
}
