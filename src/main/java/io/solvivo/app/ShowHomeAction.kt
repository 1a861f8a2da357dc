/*
 * Action that switches the shared destination state to HOME, replacing whichever screen was
 * current.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState
import io.solvivo.app.ui.nav.MainDest

private class ShowHomeAction(
  private val currentDelegate: MutableState<MainDest>,
) : () -> Unit {
  override fun invoke() {
    currentDelegate.value = MainDest.HOME
  }
}
