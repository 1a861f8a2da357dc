/*
 * Sets the language locally before the server-side call, which is skipped if the local call
 * throws.
 */
package io.solvivo.app

internal suspend fun homeShellSetLanguage2(app: SolviVoApp, code: String) {
    app.languageManager.setLanguage(code)
    app.authRepository.setLanguageServerSide(code)
}
