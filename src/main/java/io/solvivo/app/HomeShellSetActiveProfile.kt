/*
 * Passes the given id to the auth repository and suspends, so it needs a coroutine.
 */
package io.solvivo.app

internal suspend fun homeShellSetActiveProfile(app: SolviVoApp, id: String) {
    app.authRepository.setActiveProfile(id)
}
