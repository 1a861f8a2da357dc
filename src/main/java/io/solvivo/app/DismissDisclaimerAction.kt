/*
 * Suspending callback that records the disclaimer as dismissed through the app's auth repository.
 */
package io.solvivo.app

import kotlinx.coroutines.CoroutineScope

private class DismissDisclaimerAction(private val app: SolviVoApp) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    app.authRepository.setDisclaimerDismissed(true)
  }
}
