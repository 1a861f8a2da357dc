package io.solvivo.app

/** Switches the in-app locale, then persists the choice server-side. */
private suspend fun applyLanguage(app: SolviVoApp, code: String) {
    app.languageManager.setLanguage(code)
    // The server call runs only after the local switch returns, and an exception there skips it.
    app.authRepository.setLanguageServerSide(code)
}
