/*
 * Behaves exactly like RegisterFormSubmitAction: it stores the same ten values and, when invoked,
 * forwards them unchanged by name to registerFormSubmit.
 */
package io.solvivo.app.ui.auth

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import io.solvivo.app.data.auth.AuthRepository
import io.solvivo.app.data.i18n.Translator
import kotlinx.coroutines.CoroutineScope

/**
 * canSubmit is fixed at construction, so a new instance is required whenever that flag should
 * change, while the field and error states are shared references whose later edits stay visible.
 */
internal class RegisterFormSubmitActionSecond(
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
