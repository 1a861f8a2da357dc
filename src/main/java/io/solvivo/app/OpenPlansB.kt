package io.solvivo.app

import androidx.compose.runtime.MutableState
import io.solvivo.app.ui.nav.MainDest

/**
 * Opens the plans screen with no plan highlighted, by clearing the highlight and then setting the
 * shared destination to PLANS.
 */
internal class OpenPlansB(
    private val plansHighlight: MutableState<String?>,
    private val current: MutableState<MainDest>,
) : () -> Unit {
    override fun invoke() {
        plansHighlight.value = null
        current.value = MainDest.PLANS
    }
}
