package io.solvivo.app

import androidx.compose.runtime.MutableState

private class ShowCopyrightAction(
  private val showCopyrightDelegate: MutableState<Boolean>,
) : () -> Unit {
  /**
   * Only ever sets true, so a repeated call leaves the state unchanged.
   */
  override fun invoke() {
    showCopyrightDelegate.value = true
  }
}
