/*
 * Callback that writes the id it receives into the shared nullable watch state, replacing any
 * earlier id.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState

private class WatchContentIdFromGridSetter(
  private val watchContentIdDelegate: MutableState<String?>,
) : (String) -> Unit {
  override fun invoke(id: String) {
    watchContentIdDelegate.value = id
  }
}
