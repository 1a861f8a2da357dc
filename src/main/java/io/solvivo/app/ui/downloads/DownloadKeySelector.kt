package io.solvivo.app.ui.downloads

import io.solvivo.app.data.download.DownloadMeta

/** Selector that returns the stable [DownloadMeta.key] for each item. */
internal object DownloadKeySelector : (DownloadMeta) -> String {
    /**
     * Keys must be unique across the list, or the lazy grid throws.
     */
    override fun invoke(it: DownloadMeta): String = it.key
}
