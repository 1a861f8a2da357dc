package io.solvivo.app.data.download

/** Outcome of trying to start (or re-use) a download for an image. */
sealed class DownloadStart {
    /** Already downloaded — carries the existing meta. */
    data class AlreadyDone(val meta: DownloadMeta) : DownloadStart()

    /** Usage limit reached. */
    data class GateBlocked(
        val message: String,
        val exhausted: Boolean,
        val currentPlan: String?,
    ) : DownloadStart()

    /** A new download was started. */
    data class Started(val meta: DownloadMeta) : DownloadStart()

    /** The download could not be started. */
    data class Failed(val message: String) : DownloadStart()
}
