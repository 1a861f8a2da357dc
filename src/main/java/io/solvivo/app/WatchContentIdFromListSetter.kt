/*
 * Stores each content id it receives in the shared watch state, so that state is non-null after
 * any call.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState

private class WatchContentIdFromListSetter(
  private val watchContentIdDelegate: MutableState<String?>,
) : (String) -> Unit {
  override fun invoke(id: String) {
    watchContentIdDelegate.value = id
  }
}
