/*
 * A suspending callback that runs the auth repository's resume refresh each time it is invoked
 * with a scope.
 */
package io.solvivo.app

import kotlinx.coroutines.CoroutineScope

internal class RefreshAuthOnResume(
    private val app: SolviVoApp,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        app.authRepository.refreshOnResume()
    }
}
