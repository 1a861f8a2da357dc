/*
 * Suspending wrapper that passes key and existing metadata to discardIfNew.
 */
package io.solvivo.app.data.download

internal suspend fun startDiscardIfNew(engine: DownloadEngine, key: String, existing: DownloadMeta) {
    engine.discardIfNew(key, existing)
}
