/*
 * A suspending callback that passes the given day to the repository's markPlansModalSeen.
 */
package io.solvivo.app

internal class MarkPlansModalSeen(
    private val app: SolviVoApp,
) : suspend (String) -> Unit {
    override suspend fun invoke(day: String) {
        app.authRepository.markPlansModalSeen(day)
    }
}
