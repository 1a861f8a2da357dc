package io.solvivo.app

import androidx.compose.runtime.MutableState
import io.solvivo.app.ui.nav.MainDest

/**
 * Opens the plans screen with no plan highlighted: it clears the highlight first, then switches
 * the shared destination to PLANS.
 */
internal class OpenPlans(
    private val plansHighlight: MutableState<String?>,
    private val current: MutableState<MainDest>,
) : () -> Unit {
    override fun invoke() {
        plansHighlight.value = null
        current.value = MainDest.PLANS
    }
}
