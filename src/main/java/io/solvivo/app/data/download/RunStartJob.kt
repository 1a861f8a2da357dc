/*
 * Runs the manifest step for a key; the finally block clears that key from inFlight and
 * activeCalls even when the step throws.
 */
package io.solvivo.app.data.download

internal suspend fun runStartJob(
    engine: DownloadEngine,
    key: String,
    contentId: String,
    episodeId: String,
    data: DownloadResponse,
    fallbackTitle: String,
    fallbackPoster: String,
): DownloadStart = try {
    engine.runManifest(key, contentId, episodeId, data, fallbackTitle, fallbackPoster)
} finally {
    DownloadEngine.inFlight.remove(key)
    DownloadEngine.activeCalls.remove(key)
}
