/*
 * Action that switches the shared destination state to the catalog screen when invoked.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState
import io.solvivo.app.ui.nav.MainDest

private class ShowCatalogAction(
  private val currentDelegate: MutableState<MainDest>,
) : () -> Unit {
  override fun invoke() {
    currentDelegate.value = MainDest.CATALOG
  }
}
