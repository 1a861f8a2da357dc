/*
 * Puts the chosen channel item into the shared watching-channel state, so composables reading that
 * state see the new channel.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.channels.ChannelListItem

internal class SetWatchingChannel(
    private val watchingChannel: MutableState<ChannelListItem?>,
) : (ChannelListItem) -> Unit {
    override fun invoke(ch: ChannelListItem) {
        watchingChannel.value = ch
    }
}
