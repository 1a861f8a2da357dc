package io.solvivo.app

/**
 * Invalidates the cached profile data after a payment, then polls until the
 * plan becomes active, using the default poll settings.
 */
internal suspend fun invalidateAndPollPlan(app: SolviVoApp) {
    // Clearing the cache first means polling does not start from pre-payment cached data.
    app.authRepository.invalidateMeCacheAfterPayment()
    app.authRepository.pollPlanUntilActive()
}
