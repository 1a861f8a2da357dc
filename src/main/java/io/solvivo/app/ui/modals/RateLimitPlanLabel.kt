/*
 * Gives a plan its label as display text, or its id when the label is null.
 */
package io.solvivo.app.ui.modals

import io.solvivo.app.data.model.UpsellPlan

internal object RateLimitPlanLabel : (UpsellPlan) -> String {

    override fun invoke(plan: UpsellPlan): String {
        return plan.label ?: plan.id
    }
}
