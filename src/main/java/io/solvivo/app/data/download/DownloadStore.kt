package io.solvivo.app.data.download

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

// Tracked downloads, persisted in a preferences DataStore.
private val Context.downloadsDataStore: DataStore<Preferences> by preferencesDataStore(name = "solvivo_downloads")

/** One saved (or saving) episode; its files live in [DownloadStore.dir]. */
@Serializable
data class DownloadMeta(
    val key: String,
    val contentId: String,
    val episodeId: String,
    val title: String,
    val poster: String,
    val status: DownloadStatus = DownloadStatus.DOWNLOADING,
    val durationSec: Double = 0.0,
    val segments: Int = 0,
)

/** Download records (one JSON entry per key) and their folders under the app's files. */
class DownloadStore(context: Context) {
    private val ctx = context.applicationContext
    private val json = Json { ignoreUnknownKeys = true }

    val all: Flow<List<DownloadMeta>> = ctx.downloadsDataStore.data.map { p ->
        p.asMap().values.mapNotNull { runCatching { json.decodeFromString<DownloadMeta>(it as String) }.getOrNull() }
            .sortedBy { it.title }
    }

    suspend fun allOnce(): List<DownloadMeta> = all.first()

    suspend fun get(key: String): DownloadMeta? = allOnce().firstOrNull { it.key == key }

    suspend fun put(meta: DownloadMeta) {
        ctx.downloadsDataStore.edit { it[stringPreferencesKey(meta.key)] = json.encodeToString(DownloadMeta.serializer(), meta) }
    }

    /** Drops the record and its files; a transfer still running for the key is cancelled. */
    suspend fun remove(key: String) {
        DownloadEngine.activeCalls.remove(key)?.cancel()
        ctx.downloadsDataStore.edit { it.remove(stringPreferencesKey(key)) }
        dir(key).deleteRecursively()
    }

    fun dir(key: String): File = File(ctx.filesDir, "downloads/$key")

    /** The local playlist that offline playback opens. */
    fun playlist(key: String): File = File(dir(key), PLAYLIST)

    companion object {
        const val PLAYLIST = "index.m3u8"
        fun keyOf(contentId: String, episodeId: String) = "${contentId}_$episodeId"
    }
}
