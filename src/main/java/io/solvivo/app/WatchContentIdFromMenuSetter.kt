/*
 * Callback that sets the shared watch-content state to the given non-null id, overwriting the
 * prior value.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState

private class WatchContentIdFromMenuSetter(
  private val watchContentIdDelegate: MutableState<String?>,
) : (String) -> Unit {
  override fun invoke(id: String) {
    watchContentIdDelegate.value = id
  }
}
