package io.solvivo.app

import androidx.compose.runtime.MutableState
import io.solvivo.app.ui.nav.MainDest

/**
 * Opens the plans screen with the given plan id highlighted; for example, invoke("p1") leaves
 * plansHighlight at "p1" and current at PLANS.
 */
internal class OpenPlansFor(
    private val plansHighlight: MutableState<String?>,
    private val current: MutableState<MainDest>,
) : (String) -> Unit {
    override fun invoke(planId: String) {
        plansHighlight.value = planId
        current.value = MainDest.PLANS
    }
}
