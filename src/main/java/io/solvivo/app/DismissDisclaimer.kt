package io.solvivo.app

/** Records that the user has dismissed the disclaimer. */
private suspend fun dismissDisclaimer(app: SolviVoApp) {
    // Always passes true, so this path never re-enables the disclaimer.
    app.authRepository.setDisclaimerDismissed(true)
}
