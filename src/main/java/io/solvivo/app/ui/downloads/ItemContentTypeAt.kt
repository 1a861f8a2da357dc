package io.solvivo.app.ui.downloads

/** Adapts a per-DownloadMeta content type → the contentTypeAt(index) signature used by the grid. */
class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Items with the same content type can reuse each other's composition in the grid.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
