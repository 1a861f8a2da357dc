package io.solvivo.app.ui.modals

import io.solvivo.app.data.model.UpsellPlan

/**
 * Falls back to the plan id when the label is null, so the text is never null.
 */
internal object RateLimitPlanLabel : Function1<UpsellPlan, CharSequence> {

    override fun invoke(plan: UpsellPlan): CharSequence {
        return plan.label ?: plan.id
    }
}
