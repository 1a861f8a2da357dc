/*
 * Reads the four registration field states and hands their current values to the repository,
 * wrapping the outcome in a Result.
 */
package io.solvivo.app.ui.auth

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.auth.AuthRepository
import kotlinx.coroutines.CoroutineScope

// Registers with the entered values; any failure is returned inside the result.
internal suspend fun registerFormSubmitResult(
    scope: CoroutineScope,
    authRepository: AuthRepository,
    name: MutableState<String>,
    username: MutableState<String>,
    email: MutableState<String>,
    password: MutableState<String>
): Result<Unit> {
    return kotlin.runCatching {
        // Values go through exactly as entered, with no trimming unlike the login username, in the
        // order name, username, email, password.
        authRepository.register(
            name.value,
            username.value,
            email.value,
            password.value
        )
    }
}
