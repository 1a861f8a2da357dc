/*
 * Starts an offline download of the active episode, or of the requested one when none is active.
 * It turns the engine's result into a toast, or into the upgrade callback when the gate reports
 * the allowance as exhausted.
 */
package io.solvivo.app.ui.watch

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.download.DownloadEngine
import io.solvivo.app.data.download.DownloadStart
import io.solvivo.app.data.model.ContentDetail
import io.solvivo.app.data.model.Episode

suspend fun startDownload(
    engine: DownloadEngine,
    reqEpisode: String,
    detail: ContentDetail,
    onUpgrade: () -> Unit,
    viewId: MutableState<String>,
    activeEp: MutableState<Episode?>,
    toast: MutableState<String?>
) {
    val id = activeEp.value?.id ?: reqEpisode
    // A missing poster is passed as an empty string.
    when (val r = engine.start(viewId.value, id, detail.displayTitle, detail.displayPoster ?: "")) {
        is DownloadStart.Started -> toast.value = "Download concluído."
        is DownloadStart.AlreadyDone -> toast.value = "Já está disponível offline."
        is DownloadStart.GateBlocked ->
            if (r.exhausted) onUpgrade() else toast.value = r.message
        is DownloadStart.Failed -> toast.value = r.message
    }
}
