/*
 * Suspending action that starts one item's download through the engine, passing its content id,
 * episode id, title and poster in that order.
 */
package io.solvivo.app.ui.downloads

import io.solvivo.app.data.download.DownloadEngine
import io.solvivo.app.data.download.DownloadMeta
import kotlinx.coroutines.CoroutineScope

internal class StartDownloadAction(
    private val engine: DownloadEngine,
    private val d: DownloadMeta,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        engine.start(
            d.contentId,
            d.episodeId,
            d.title,
            d.poster,
        )
    }
}
