/*
 * Pairs a payment method's display name with its asset string.
 */
package io.solvivo.app.ui.plans

internal data class PaymentMethod(val name: String, val asset: String)
