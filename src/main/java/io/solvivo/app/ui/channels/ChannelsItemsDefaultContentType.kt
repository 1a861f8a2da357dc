package io.solvivo.app.ui.channels

// Default content type: no content type for any item.
internal val ChannelsItemsDefaultContentType: (Any?) -> Nothing? = { null }
