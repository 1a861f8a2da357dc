/*
 * Starts a download for the current view and episode and reports the outcome through the toast
 * state, turning every start result, and any error other than cancellation, into one message.
 */
package io.solvivo.app.ui.watch

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.download.DownloadEngine
import io.solvivo.app.data.download.DownloadStart
import io.solvivo.app.data.model.ContentDetail
import io.solvivo.app.data.model.Episode
import java.util.concurrent.CancellationException

/**
 * Inicia o download do conteúdo/episódio e toasta o resultado.
 * Chamar dentro de um scope de coroutine (p.ex. rememberCoroutineScope).
 */
internal suspend fun startWatchDownload(
    engine: DownloadEngine,
    reqEpisode: String,
    d: ContentDetail,
    viewId: MutableState<String>,
    activeEp: MutableState<Episode?>,
    toast: MutableState<String?>,
) {
    // The episode already chosen on screen wins; the requested episode id is used only when none
    // is active.
    val res = try {
        engine.start(
            viewId.value,
            activeEp.value?.id ?: reqEpisode,
            d.displayTitle,
            d.displayPoster ?: "",
        )
    } catch (c: CancellationException) {
        // Cancellation is rethrown so the coroutine scope can still stop this work instead of it
        // ending as a failure toast.
        throw c
    } catch (e: Throwable) {
        DownloadStart.Failed(e.message ?: "Erro ao iniciar o download")
    }
    when (res) {
        is DownloadStart.Started -> toast.value = "Download completo! Disponível em Downloads."
        is DownloadStart.AlreadyDone -> toast.value = "Já está disponível offline."
        is DownloadStart.GateBlocked -> toast.value = res.message
        is DownloadStart.Failed -> toast.value = res.message
    }
}
