package io.solvivo.app.data.download

import android.content.Context
import io.solvivo.app.data.network.Hosts
import io.solvivo.app.data.network.NetworkModule
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

/**
 * Saves an episode for offline play: asks the backend for it, fetches its HLS playlist, keeps one
 * variant and writes the segments and a local playlist under [DownloadStore.dir].
 */
class DownloadEngine(context: Context) {
    private val store = DownloadStore(context)
    private val api by lazy { NetworkModule.create(DownloadApi::class.java, Hosts.API_CORE) }

    suspend fun start(contentId: String, episodeId: String, title: String, poster: String): DownloadStart {
        val key = DownloadStore.keyOf(contentId, episodeId)
        val existing = store.get(key)
        if (existing?.status == DownloadStatus.COMPLETED) return DownloadStart.AlreadyDone(existing)
        // A run of the same key already going: wait for its outcome instead of starting another.
        inFlight[key]?.let { return it.await() }
        if (existing != null) startDiscardIfNew(this, key, existing)
        val res = try {
            api.request(DownloadRequestBody(contentId, episodeId))
        } catch (e: IOException) {
            return DownloadStart.Failed(e.message ?: "Erro de rede")
        }
        val data = res.body()
        if (!res.isSuccessful || data == null) {
            val gate = runCatching { NetworkModule.json.decodeFromString<DownloadGateError>(res.errorBody()!!.string()) }.getOrNull()
            return if (res.code() == 403 || res.code() == 429) DownloadStart.GateBlocked(
                gate?.message ?: "Download não disponível no seu plano.", gate?.exhausted ?: false, gate?.currentPlan,
            ) else DownloadStart.Failed(gate?.message ?: "Erro ao iniciar o download (${res.code()})")
        }
        val job = synchronized(inFlight) {
            inFlight.getOrPut(key) {
                scope.async(start = CoroutineStart.LAZY) {
                    runStartJob(this@DownloadEngine, key, contentId, episodeId, data, title, poster)
                }
            }
        }
        return job.await()
    }

    /** Drops a leftover record (an interrupted or failed run) when no run of [key] is going. */
    suspend fun discardIfNew(key: String, existing: DownloadMeta) {
        if (!inFlight.containsKey(key) && store.get(key) == existing) store.remove(key)
    }

    suspend fun runManifest(
        key: String,
        contentId: String,
        episodeId: String,
        data: DownloadResponse,
        fallbackTitle: String,
        fallbackPoster: String,
    ): DownloadStart = withContext(Dispatchers.IO) {
        val meta = DownloadMeta(key, contentId, episodeId, data.title ?: fallbackTitle, data.poster ?: fallbackPoster)
        store.put(meta)
        try {
            val dir = store.dir(key).apply { mkdirs() }
            var url = data.playlistUrl.toHttpUrl()
            var lines = fetch(key, url.toString()).string().lines().map(PlaylistLineTrimmer)
            pickVariant(lines)?.let { variant ->
                url = url.resolve(variant) ?: throw IOException("variante inválida: $variant")
                lines = fetch(key, url.toString()).string().lines().map(PlaylistLineTrimmer)
            }
            val segments = segmentUris(lines)
            if (segments.isEmpty()) throw IOException("playlist sem segmentos")
            var n = 0
            val local = lines.map { line ->
                if (line.isEmpty() || line.startsWith("#")) line else {
                    val name = "seg_${n++}.ts"
                    val body = fetch(key, (url.resolve(line) ?: throw IOException("segmento inválido: $line")).toString())
                    body.byteStream().use { input -> java.io.File(dir, name).outputStream().use { input.copyTo(it) } }
                    name
                }
            }
            java.io.File(dir, DownloadStore.PLAYLIST).writeText(local.joinToString("\n"))
            val done = meta.copy(status = DownloadStatus.COMPLETED, durationSec = totalDuration(lines), segments = n)
            store.put(done)
            DownloadStart.Started(done)
        } catch (e: IOException) {
            // Keep the record as failed unless it was removed meanwhile (which also cancels the call).
            if (store.get(key) != null) store.put(meta.copy(status = DownloadStatus.ERROR))
            DownloadStart.Failed(e.message ?: "Erro no download")
        }
    }

    private suspend fun fetch(key: String, url: String): okhttp3.ResponseBody {
        // A record removed meanwhile stops the run before its next file.
        if (store.get(key) == null) throw IOException("download removido")
        val call = CdnClientFactory().newCall(Request.Builder().url(url).build())
        activeCalls[key] = call
        val res = call.execute()
        if (!res.isSuccessful) { res.close(); throw IOException("HTTP ${res.code} em $url") }
        return res.body ?: throw IOException("resposta vazia em $url")
    }

    companion object {
        /** The run per key now going; [runStartJob] removes it when the run ends. */
        val inFlight = ConcurrentHashMap<String, Deferred<DownloadStart>>()
        /** The HTTP call per key now open, so removing a download can cancel it. */
        val activeCalls = ConcurrentHashMap<String, Call>()
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        private val extinf = PlaylistDurationParser(Regex("^#EXTINF:\\s*([0-9.]+)"))
        private val bandwidth = Regex("[:,]BANDWIDTH=(\\d+)")

        /** In a master playlist, the URI of the variant with the highest BANDWIDTH; null for a media playlist. */
        internal fun pickVariant(lines: List<String>): String? = lines.withIndex()
            .filter { it.value.startsWith("#EXT-X-STREAM-INF") }
            .mapNotNull { (i, tag) ->
                val uri = lines.drop(i + 1).firstOrNull { it.isNotEmpty() && !it.startsWith("#") } ?: return@mapNotNull null
                (bandwidth.find(tag)?.groupValues?.get(1)?.toLongOrNull() ?: 0L) to uri
            }
            .maxByOrNull { it.first }?.second

        internal fun segmentUris(lines: List<String>) = lines.filter { it.isNotEmpty() && !it.startsWith("#") }

        internal fun totalDuration(lines: List<String>) = lines.sumOf { extinf(it) ?: 0.0 }
    }
}
