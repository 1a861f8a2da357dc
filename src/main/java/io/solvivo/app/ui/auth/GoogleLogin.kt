package io.solvivo.app.ui.auth

import io.solvivo.app.data.auth.AuthRepository

internal suspend fun googleLogin(repository: AuthRepository, result: GoogleResult): Result<Unit> =
    runCatching {
        // A non-Token result fails this cast and comes back as a failed Result.
        repository.loginWithGoogleCredential((result as GoogleResult.Token).idToken)
    }
