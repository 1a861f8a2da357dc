/*
 * Action that resets the plan highlight to null and switches the shared destination to PLANS,
 * which opens the plans screen with nothing highlighted.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState
import io.solvivo.app.ui.nav.MainDest

private class OpenPlansFromBannerAction(
  private val plansHighlightDelegate: MutableState<String?>,
  private val currentDelegate: MutableState<MainDest>,
) : () -> Unit {
  override fun invoke() {
    plansHighlightDelegate.value = null
    currentDelegate.value = MainDest.PLANS
  }
}
