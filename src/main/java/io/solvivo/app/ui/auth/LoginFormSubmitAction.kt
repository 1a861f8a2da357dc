/*
 * Bundles the login form's inputs, keyboard controller, scope, repository and translator into a
 * no-argument callback that passes them to loginFormSubmit on every call.
 */
package io.solvivo.app.ui.auth

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import io.solvivo.app.data.auth.AuthRepository
import io.solvivo.app.data.i18n.Translator
import kotlinx.coroutines.CoroutineScope

/**
 * canSubmit is copied as a plain Boolean when the object is built, so a changed flag needs a new
 * instance, while the MutableState fields are shared references whose later edits remain visible.
 */
internal class LoginFormSubmitAction(
    private val canSubmit: Boolean,
    private val keyboard: SoftwareKeyboardController?,
    private val scope: CoroutineScope,
    private val error: MutableState<String>,
    private val authRepository: AuthRepository,
    private val username: MutableState<String>,
    private val password: MutableState<String>,
    private val tr: Translator
) : () -> Unit {
    override fun invoke() {
        loginFormSubmit(
            canSubmit = canSubmit,
            keyboard = keyboard,
            scope = scope,
            error = error,
            authRepository = authRepository,
            username = username,
            password = password,
            tr = tr
        )
    }
}
