package io.solvivo.app

import androidx.compose.runtime.MutableState

private class ShowCopyrightConfirmAction(
  private val showCopyrightDelegate: MutableState<Boolean>,
) : () -> Unit {
  /**
   * Sets the same flag to true; calling it twice changes nothing further.
   */
  override fun invoke() {
    showCopyrightDelegate.value = true
  }
}
