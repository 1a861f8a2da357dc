package io.solvivo.app.ui.auth

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import io.solvivo.app.data.auth.AuthRepository
import io.solvivo.app.data.i18n.Translator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The failure's own message, or the translated generic error when it has none. */
private fun failureText(e: Throwable, tr: Translator): String =
    e.message?.takeIf { it.isNotBlank() } ?: tr.t("errors.generic")

/** Does nothing unless [canSubmit]; else hides the keyboard, clears the error and logs in. */
internal fun loginFormSubmit(
    canSubmit: Boolean,
    keyboard: SoftwareKeyboardController?,
    scope: CoroutineScope,
    error: MutableState<String>,
    authRepository: AuthRepository,
    username: MutableState<String>,
    password: MutableState<String>,
    tr: Translator,
) {
    if (!canSubmit) return
    keyboard?.hide()
    error.value = ""
    scope.launch {
        loginFormSubmitResult(scope, authRepository, username, password)
            .onFailure { error.value = failureText(it, tr) }
    }
}

/** Does nothing unless [canSubmit]; else hides the keyboard, clears the error and registers. */
internal fun registerFormSubmit(
    canSubmit: Boolean,
    keyboard: SoftwareKeyboardController?,
    scope: CoroutineScope,
    tr: Translator,
    name: MutableState<String>,
    username: MutableState<String>,
    email: MutableState<String>,
    error: MutableState<String>,
    authRepository: AuthRepository,
    password: MutableState<String>,
) {
    if (!canSubmit) return
    keyboard?.hide()
    error.value = ""
    scope.launch {
        registerFormSubmitResult(scope, authRepository, name, username, email, password)
            .onFailure { error.value = failureText(it, tr) }
    }
}
