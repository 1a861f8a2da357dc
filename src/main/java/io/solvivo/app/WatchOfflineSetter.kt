/*
 * Callback that stores a content id and an optional episode as one pair; calling it with ("c1",
 * null) stores ("c1", null).
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState

private class WatchOfflineSetter(
  private val watchOfflineDelegate: MutableState<Pair<String, String?>?>,
) : (String, String?) -> Unit {
  override fun invoke(cid: String, ep: String?) {
    watchOfflineDelegate.value = cid to ep
  }
}
