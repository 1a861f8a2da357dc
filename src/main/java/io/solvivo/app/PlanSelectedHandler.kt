/*
 * Stores the selected plan id as the shared highlight, then opens PLANS. For example, invoking it
 * with "p1" leaves the highlight at "p1" and the destination at PLANS.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState
import io.solvivo.app.ui.nav.MainDest

private class PlanSelectedHandler(
  private val plansHighlightDelegate: MutableState<String?>,
  private val currentDelegate: MutableState<MainDest>,
) : (String) -> Unit {
  override fun invoke(planId: String) {
    plansHighlightDelegate.value = planId
    currentDelegate.value = MainDest.PLANS
  }
}
