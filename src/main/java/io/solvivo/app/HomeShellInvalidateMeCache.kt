/*
 * Suspends on the app's auth repository, so it must be called from a coroutine.
 */
package io.solvivo.app

internal suspend fun homeShellInvalidateMeCache(app: SolviVoApp) {
    app.authRepository.invalidateMeCacheAfterPayment()
}
