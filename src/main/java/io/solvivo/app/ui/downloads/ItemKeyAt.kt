package io.solvivo.app.ui.downloads

import io.solvivo.app.data.download.DownloadMeta

/** Adapts (List<DownloadMeta>, items(key=…) lambda) → keyAt(index) as Any. */
class ItemKeyAt(
    private val key: (DownloadMeta) -> Any,
    private val items: List<DownloadMeta>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when index lies outside items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
