/*
 * Suspends while the app's auth repository logs out, so it must run inside a coroutine.
 */
package io.solvivo.app

internal suspend fun homeShellLogout(app: SolviVoApp) {
    app.authRepository.logout()
}
