/*
 * Action that clears the plan highlight and then sets the shared destination to PLANS, so the
 * plans screen opens with no plan highlighted.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState
import io.solvivo.app.ui.nav.MainDest

private class OpenPlansAction(
  private val plansHighlightDelegate: MutableState<String?>,
  private val currentDelegate: MutableState<MainDest>,
) : () -> Unit {
  override fun invoke() {
    plansHighlightDelegate.value = null
    currentDelegate.value = MainDest.PLANS
  }
}
