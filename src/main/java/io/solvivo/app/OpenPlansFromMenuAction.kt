/*
 * Action that clears the shared plan highlight and then sets the current destination to PLANS, so
 * no plan is preselected.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState
import io.solvivo.app.ui.nav.MainDest

private class OpenPlansFromMenuAction(
  private val plansHighlightDelegate: MutableState<String?>,
  private val currentDelegate: MutableState<MainDest>,
) : () -> Unit {
  override fun invoke() {
    plansHighlightDelegate.value = null
    currentDelegate.value = MainDest.PLANS
  }
}
