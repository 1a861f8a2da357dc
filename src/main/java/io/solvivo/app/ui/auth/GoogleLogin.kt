/*
 * Logs in with the Google ID token; any exception becomes a failed Result.
 */
package io.solvivo.app.ui.auth

import io.solvivo.app.data.auth.AuthRepository

internal suspend fun googleLogin(repository: AuthRepository, result: GoogleResult.Token): Result<Unit> =
    runCatching {
        repository.loginWithGoogleCredential(result.idToken)
    }
