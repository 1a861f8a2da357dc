/*
 * Renders one completed download per grid index: it looks up the item, memoizes its open callback,
 * and launches the store removal on the given scope, since composition cannot suspend.
 */
package io.solvivo.app.ui.downloads

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.solvivo.app.data.download.DownloadMeta
import io.solvivo.app.data.download.DownloadStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DownloadItemContent(
    private val items: List<DownloadMeta>,
    private val onOpenDownload: (String, String) -> Unit,
    private val scope: CoroutineScope,
    private val store: DownloadStore,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyGridItemScope, index: Int) {
        val d = items[index]
        // Rebuilt only when the callback or the item changes, so the lambda stays stable across
        // recompositions.
        val onOpen = remember(onOpenDownload, d) { { onOpenDownload(d.contentId, d.episodeId) } }
        CompletedCard(d, onOpen) { scope.launch { store.remove(d.key) } }
    }
}
