/*
 * A suspending loader that returns the payment plans straight from the app's auth repository.
 */
package io.solvivo.app

import io.solvivo.app.data.model.PaymentPlan

internal class LoadPaymentPlans(
    private val app: SolviVoApp,
) : suspend () -> List<PaymentPlan> {
    override suspend fun invoke(): List<PaymentPlan> = app.authRepository.paymentPlans()
}
