/*
 * A suspending lookup returning the repository's plans-modal last-seen value, possibly null.
 */
package io.solvivo.app

internal class LoadPlansModalLastSeen(
    private val app: SolviVoApp,
) : suspend () -> String? {
    override suspend fun invoke(): String? = app.authRepository.plansModalLastSeen()
}
