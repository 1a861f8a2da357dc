/*
 * Supplies a grid item key function that keys each channel by its id.
 */
package io.solvivo.app.ui.channels

import io.solvivo.app.data.channels.ChannelListItem

internal val ChannelIdKey = { channel: ChannelListItem -> channel.id }
