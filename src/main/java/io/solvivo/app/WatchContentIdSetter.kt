/*
 * Writes the given id to the shared watch-content state, overwriting the previous value.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState

private class WatchContentIdSetter(
  private val watchContentIdDelegate: MutableState<String?>,
) : (String) -> Unit {
  override fun invoke(id: String) {
    watchContentIdDelegate.value = id
  }
}
