package io.solvivo.app

/** Invalidates the cached profile data after a payment so the next fetch is fresh. */
private suspend fun invalidateMeCache(app: SolviVoApp) {
    // Only the cache is cleared here; no plan polling starts, unlike invalidateAndPollPlan.
    app.authRepository.invalidateMeCacheAfterPayment()
}
