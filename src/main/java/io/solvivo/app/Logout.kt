package io.solvivo.app

/** Logs the user out through the auth repository. */
private suspend fun logout(app: SolviVoApp) {
    // Suspends until the repository's logout returns; nothing else is reset in this function.
    app.authRepository.logout()
}
