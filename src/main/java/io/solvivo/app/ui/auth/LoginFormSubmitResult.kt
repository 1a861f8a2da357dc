package io.solvivo.app.ui.auth

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.auth.AuthRepository
import kotlinx.coroutines.CoroutineScope

// Logs in with the trimmed username; any failure is returned inside the result.
internal suspend fun loginFormSubmitResult(
    scope: CoroutineScope,
    authRepository: AuthRepository,
    username: MutableState<String>,
    password: MutableState<String>
): Result<Unit> {
    return kotlin.runCatching {
        // Only the username is trimmed, so " bob " becomes "bob". The password is sent exactly as
        // typed, spaces included.
        authRepository.login(username.value.trim(), password.value)
    }
}
