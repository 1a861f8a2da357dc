/*
 * Callback that places the received channel item in the shared nullable channel state, replacing
 * any previous item.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.channels.ChannelListItem

private class WatchingChannelSetter(
  private val watchingChannelDelegate: MutableState<ChannelListItem?>,
) : (ChannelListItem) -> Unit {
  override fun invoke(ch: ChannelListItem) {
    watchingChannelDelegate.value = ch
  }
}
