/*
 * Suspends on the auth repository's invalidation call, so it needs a coroutine scope.
 */
package io.solvivo.app

internal suspend fun homeShellInvalidateMeCache2(app: SolviVoApp) {
    app.authRepository.invalidateMeCacheAfterPayment()
}
