/*
 * Sets the shared current destination to CATALOG; repeated calls leave the same value.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState
import io.solvivo.app.ui.nav.MainDest

private class ShowCatalogFromMenuAction(
  private val currentDelegate: MutableState<MainDest>,
) : () -> Unit {
  override fun invoke() {
    currentDelegate.value = MainDest.CATALOG
  }
}
