/*
 * Bundles the login form's state and dependencies into a no-argument callback that forwards them
 * all to loginFormSubmit.
 */
package io.solvivo.app.ui.auth

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

import io.solvivo.app.data.auth.AuthRepository
import io.solvivo.app.data.i18n.Translator

import kotlinx.coroutines.CoroutineScope

/**
 * canSubmit is captured as a plain Boolean at construction, so an instance must be rebuilt
 * whenever that value changes.
 */
private class LoginSubmitAction(
    private val canSubmit: Boolean,
    private val keyboard: SoftwareKeyboardController,
    private val scope: CoroutineScope,
    private val error: MutableState<String>,
    private val authRepository: AuthRepository,
    private val username: MutableState<String>,
    private val password: MutableState<String>,
    private val tr: Translator,
) : () -> Unit {
    override fun invoke() {
        loginFormSubmit(canSubmit, keyboard, scope, error, authRepository, username, password, tr)
    }
}
