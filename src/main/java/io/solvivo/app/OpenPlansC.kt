package io.solvivo.app

import androidx.compose.runtime.MutableState
import io.solvivo.app.ui.nav.MainDest

/**
 * Opens the plans screen unhighlighted: the highlight state becomes null, then the shared
 * destination becomes PLANS.
 */
internal class OpenPlansC(
    private val plansHighlight: MutableState<String?>,
    private val current: MutableState<MainDest>,
) : () -> Unit {
    override fun invoke() {
        plansHighlight.value = null
        current.value = MainDest.PLANS
    }
}
