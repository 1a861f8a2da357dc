/*
 * Suspending action, invoked with a coroutine scope, that deletes one download from the store by
 * its key.
 */
package io.solvivo.app.ui.downloads

import io.solvivo.app.data.download.DownloadMeta
import io.solvivo.app.data.download.DownloadStore
import kotlinx.coroutines.CoroutineScope

internal class RemoveDownloadAction(
    private val store: DownloadStore,
    private val d: DownloadMeta,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        store.remove(d.key)
    }
}
