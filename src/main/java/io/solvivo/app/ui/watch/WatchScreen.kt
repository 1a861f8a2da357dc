/*
 * Plays a title with a Media3 ExoPlayer and shows its details, episode list, my-list and download
 * buttons, and a rate-limit dialog. WatchScreen loads a ContentDetail for viewId (offline, from a
 * DownloadStore record), picks the active season and episode, and derives the media source from
 * them. A LaunchedEffect keyed on that source loads it into the one ExoPlayer the screen keeps.
 * While online playback is wanted, a loop sends heartbeats through PlayerHeartbeatHandler and
 * reports progress every HEARTBEAT_SEC seconds. PlayerScreenListener reacts to player events and
 * shares buffering, error, recovery and countdown state with the composables here. WatchDetails
 * renders the list and reports taps back as episode choices or WatchAction values.
 */
package io.solvivo.app.ui.watch

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.FullscreenExit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import coil.compose.AsyncImage
import io.solvivo.app.data.auth.AuthState
import io.solvivo.app.data.catalog.CatalogRepository
import io.solvivo.app.data.download.DownloadEngine
import io.solvivo.app.data.download.DownloadStore
import io.solvivo.app.data.i18n.LocalTranslator
import io.solvivo.app.data.i18n.contentLangFor
import io.solvivo.app.data.model.ContentDetail
import io.solvivo.app.data.model.Episode
import io.solvivo.app.data.model.UpsellPlan
import io.solvivo.app.data.player.PlayerRepository
import io.solvivo.app.ui.common.KeepScreenOn
import io.solvivo.app.ui.common.PxBtnSize
import io.solvivo.app.ui.common.PxBtnVariant
import io.solvivo.app.ui.common.PxButton
import io.solvivo.app.ui.common.PxPlayerSkeleton
import io.solvivo.app.ui.common.PxWatchDetailsSkeleton
import io.solvivo.app.ui.common.pxTap
import io.solvivo.app.ui.common.rememberFullscreenState
import io.solvivo.app.ui.modals.RateLimitPlanLabel
import io.solvivo.app.ui.modals.UpgradePlanAction
import io.solvivo.app.ui.theme.Px
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Waits before each recovery try, by error count; the last value repeats up to the 12th error. */
internal val RECOVER_DELAYS_MS = longArrayOf(500, 1_000, 2_000, 3_000, 5_000, 8_000)

/** Seconds between heartbeats (and progress reports) while the player plays. */
private const val HEARTBEAT_SEC = 30

/**
 * Draws a pill-shaped chip; the selected chip is filled and outlined with Px.primary.
 */
@Composable
internal fun SeasonChip(label: String, selected: Boolean, onClick: () -> Unit) {
    // A 99.dp corner is clamped to half the smaller side, so the ends are fully round.
    Box(
        Modifier.padding(end = 8.dp).clip(RoundedCornerShape(99.dp))
            .background(if (selected) Px.primary else Px.cardBg)
            .border(1.dp, if (selected) Px.primary else Px.border, RoundedCornerShape(99.dp))
            .pxTap(onClick = onClick).padding(horizontal = 14.dp, vertical = 7.dp),
    ) { Text(label, color = Px.textLight, fontSize = 13.sp, fontWeight = FontWeight.SemiBold) }
}

/** The episode after [ep]: next in its season, else the first of the next season. */
private fun nextEpisode(d: ContentDetail, ep: Episode?): Episode? {
    // Flattening every season lets the next episode cross a season boundary: the last episode of
    // season 1 is followed by the first episode of season 2.
    val all = d.seasons.flatMap { it.episodes }
    // An episode that is not in the list gives -1 and therefore no next episode.
    val i = all.indexOfFirst { it.id == ep?.id }
    // After the last episode, getOrNull runs past the end and returns null.
    return if (i < 0) null else all.getOrNull(i + 1)
}

/**
 * A title's player and details. Online it plays the backend's stream and reports heartbeats and
 * progress; [offlineMode] plays the saved download of episode [episodeNumber] from local files.
 */
@Composable
fun WatchScreen(
    contentId: String,
    episodeNumber: String?,
    authState: AuthState,
    catalogRepo: CatalogRepository,
    langCode: String,
    onClose: () -> Unit,
    onJump: (String) -> Unit,
    onOpenPlans: () -> Unit,
    onSubscribePlan: (String) -> Unit,
    offlineMode: Boolean = false,
) {
    val t = LocalTranslator.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The profile id is read on every composition, but the load effect is not keyed on it.
    val pid = authState.activeProfileId
    // Reset to contentId whenever contentId changes. It keys the load effect and is handed as
    // state to the poster, progress, my-list and download helpers.
    val viewId = remember(contentId) { mutableStateOf(contentId) }
    // The states remembered with contentId reset for a new title. Those under plain remember, such
    // as expanded, toast, localFile and rateLimit, carry over.
    val detail = remember(contentId) { mutableStateOf<ContentDetail?>(null) }
    val activeEp = remember(contentId) { mutableStateOf<Episode?>(null) }
    val activeSeason = remember(contentId) { mutableIntStateOf(0) }
    val expanded = remember { mutableStateOf(false) }
    val inList = remember(contentId) { mutableStateOf(false) }
    val toast = remember { mutableStateOf<String?>(null) }
    val loadFailed = remember { mutableStateOf(false) }
    val localFile = remember { mutableStateOf<File?>(null) }
    val downloading = remember { mutableStateOf(false) }
    // A non-null value opens the rate-limit dialog. first holds the server's message (it may be
    // null) and second holds the plans offered.
    val rateLimit = remember { mutableStateOf<Pair<String?, List<UpsellPlan>>?>(null) }
    val sessionReplaced = remember { mutableStateOf<String?>(null) }
    val freeTime = remember { mutableStateOf<String?>(null) }
    // Store, engine and repository are each built once per time the screen enters composition.
    val store = remember { DownloadStore(context) }
    val engine = remember { DownloadEngine(context.applicationContext) }
    val players = remember { PlayerRepository() }
    val fs = rememberFullscreenState()
    // Without an episode number, the content id itself fills the episode part of the download key.
    // That matches a record whose episodeId equals its contentId, which the load treats as a title
    // without seasons.
    val reqEpisode = episodeNumber ?: contentId

    // Details from the backend; offline, the saved download's record stands in when it is unreachable.
    LaunchedEffect(viewId.value, langCode) {
        // Cleared so that a retried or changed load shows skeletons instead of the failure notice.
        loadFailed.value = false
        // CancellationException is rethrown, so leaving the effect is not taken as a failed fetch;
        // any other error just yields null.
        val online = runCatching { catalogRepo.content(viewId.value, contentLangFor(langCode), pid) }
            .onFailure { if (it is CancellationException) throw it }.getOrNull()
        // Offline only: the download record for this title and the requested episode.
        val meta = if (offlineMode) store.get(DownloadStore.keyOf(viewId.value, reqEpisode)) else null
        // The saved playlist counts only if its file still exists on disk.
        localFile.value = meta?.let { store.playlist(it.key) }?.takeIf { it.exists() }
        // Offline with no file means no detail at all. Otherwise the fetched detail wins, and the
        // record stands in only when the fetch failed. A record whose episodeId equals its
        // contentId becomes a detail with no seasons; any other record becomes one season holding
        // that single episode. Online, meta is null, so a failed fetch also gives null.
        val d = if (offlineMode && localFile.value == null) null else online ?: meta?.let {
            ContentDetail(it.contentId, it.title, poster = it.poster, seasons = if (it.episodeId == it.contentId) emptyList()
                else listOf(ContentDetail.Season(1, listOf(Episode(it.episodeId)))))
        }
        // Neither source produced a detail, so the notice shows a missing-download or network
        // message and nothing else changes.
        if (d == null) { loadFailed.value = true; return@LaunchedEffect }
        detail.value = d
        // Seeds the my-list toggle from the server's flag.
        inList.value = d.inMyList
        // Matches by id or by number text, so "3" selects the episode numbered 3. When
        // episodeNumber is null, an episode with a null number also matches, because null == null.
        // No match gives -1.
        val si = d.seasons.indexOfFirst { s -> s.episodes.any { it.id == episodeNumber || it.number?.toString() == episodeNumber } }
        // A value of -1 falls back to the first season's tab.
        activeSeason.intValue = si.coerceAtLeast(0)
        // With no match, getOrNull(-1) is null, and the first episode of the first season is used
        // instead. A title with no seasons gets no active episode.
        activeEp.value = d.seasons.getOrNull(si)?.episodes?.firstOrNull { it.id == episodeNumber || it.number?.toString() == episodeNumber }
            ?: d.seasons.firstOrNull()?.episodes?.firstOrNull()
        // Runs only online, only for a content language other than en, and only when at least one
        // episode lacks a poster.
        if (!offlineMode && contentLangFor(langCode) != "en" && d.seasons.any { s -> s.episodes.any { it.poster.isNullOrBlank() } }) {
            loadEpisodePosters(d, catalogRepo, authState, viewId, detail)
        }
    }

    // Built once and reused as the source changes; each new source replaces the media item.
    val exoPlayer = remember { ExoPlayer.Builder(context).build() }
    val buffering = remember { mutableStateOf(false) }
    val autoNextIn = remember { mutableStateOf<Int?>(null) }
    val errorCount = remember { mutableIntStateOf(0) }
    val recovering = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val recoverJob = remember { mutableStateOf<Job?>(null) }
    // Recomputed on every composition from the current detail and active episode.
    val next = detail.value?.let { nextEpisode(it, activeEp.value) }
    // Wrapping the lambda in updated state lets the long-lived listener and the countdown always
    // call the latest version. The value is null when no next episode exists. Offline the next
    // episode is not on the device, so the title is reopened through onJump.
    val onNextEpisode = rememberUpdatedState<(() -> Unit)?>(
        next?.let { n -> { if (offlineMode) onJump(viewId.value) else activeEp.value = n } },
    )
    // Opening the dialog only means storing the message and plans; the dialog at the bottom reads
    // them.
    val onRateLimited = rememberUpdatedState<((String?, List<UpsellPlan>) -> Unit)?>({ m, p -> rateLimit.value = m to p })
    val onSessionReplaced = rememberUpdatedState<((String) -> Unit)?>(null)
    // The handler is built once and receives the states it may set: sessionReplaced, freeTime and
    // the rate-limit callback.
    val heartbeatHandler = remember { PlayerHeartbeatHandler(exoPlayer, onSessionReplaced, sessionReplaced, onRateLimited, freeTime) }
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on the player, so the listener is added once. The block's last value is the dispose
    // result, built from the objects it must undo.
    DisposableEffect(exoPlayer) {
        // The lambda reports buffering straight from the player's current playbackState.
        val listener = PlayerScreenListener(
            exoPlayer,
            { exoPlayer.playbackState == Player.STATE_BUFFERING },
            buffering, onNextEpisode, autoNextIn, errorCount, recovering, offlineMode, recoverJob, scope, errorMessage,
        )
        exoPlayer.addListener(listener)
        PlayerScreenDisposeListener(recoverJob, exoPlayer, listener)
    }
    DisposableEffect(lifecycleOwner) {
        // The player pauses on ON_PAUSE when the screen leaves the foreground. Nothing here
        // restarts it on resume.
        val observer = LifecycleEventObserver { _, e -> if (e == Lifecycle.Event.ON_PAUSE) exoPlayer.pause() }
        lifecycleOwner.lifecycle.addObserver(observer)
        PlayerScreenDisposePlayer(lifecycleOwner, observer, exoPlayer)
    }

    // Offline, only the local file plays. Online, the active episode's stream is preferred, then
    // the title's own stream for titles without episodes. Null means nothing is playable; online,
    // that shows the needs-plan notice.
    val source = if (offlineMode) localFile.value?.let { Uri.fromFile(it).toString() }
    else activeEp.value?.streamUrl ?: detail.value?.streamUrl
    // Keyed on the source: switching episode swaps the media item and clears the previous
    // countdown and error first.
    LaunchedEffect(source) {
        autoNextIn.value = null
        errorMessage.value = null
        // A missing source leaves the old media item in place; only the notice changes.
        if (source == null) return@LaunchedEffect
        exoPlayer.setMediaItem(MediaItem.fromUri(source))
        exoPlayer.prepare()
        // Playback starts on its own as soon as the player is ready.
        exoPlayer.playWhenReady = true
    }
    // Heartbeats and progress while online playback is wanted (buffering counts too); a refused
    // heartbeat stops playback through the handler. The catalogue's length stands in for an unknown one.
    if (!offlineMode && source != null) LaunchedEffect(source) {
        // The first heartbeat goes out only after a full interval. A source change or leaving the
        // screen cancels the loop.
        while (isActive) {
            delay(HEARTBEAT_SEC * 1000L)
            // The player is only used on the main thread, whichever thread an answer came back on.
            withContext(Dispatchers.Main.immediate) {
                // The tick is skipped while paused. Buffering with playWhenReady set still sends a
                // heartbeat.
                if (!exoPlayer.playWhenReady) return@withContext
                // Heartbeat errors are swallowed so the loop keeps going; only cancellation
                // propagates.
                runCatching { heartbeatHandler(sendPlayerHeartbeat(exoPlayer, players, viewId.value)) }
                    .onFailure { if (it is CancellationException) throw it }
                // ExoPlayer's duration is in milliseconds and negative while unknown, so only a
                // positive value is used; otherwise the catalogue's duration in seconds applies.
                val durSec = exoPlayer.duration.takeIf { it > 0 }?.let { (it / 1000).toInt() } ?: activeEp.value?.duration ?: 0
                if (durSec > 0) {
                    // Milliseconds divided by 10, then by seconds, gives a percentage. For
                    // example, 600000 ms into a 1200 s episode gives 60000 / 1200 = 50.
                    val pct = (exoPlayer.currentPosition / 10 / durSec).toInt().coerceIn(0, 100)
                    // Titles without an episode report progress under the title's own id.
                    sendProgress(catalogRepo, pid, activeEp.value?.id ?: viewId.value, pct, durSec, viewId)
                }
            }
        }
    }
    // Counts down by rewriting its own key, so each new value restarts the effect a second later:
    // 3 → 2 → 1 → null, then the next episode. The cancel button sets null, which ends it.
    LaunchedEffect(autoNextIn.value) {
        val n = autoNextIn.value ?: return@LaunchedEffect
        delay(1000)
        // The countdown is cleared before the jump, so the new episode does not start with the
        // overlay still showing.
        if (n <= 1) { autoNextIn.value = null; onNextEpisode.value?.invoke() } else autoNextIn.value = n - 1
    }
    // A new message restarts the 3.5 s timer. Setting the same text again while it shows leaves
    // the key unchanged, so the timer does not restart.
    LaunchedEffect(toast.value) { if (toast.value != null) { delay(3500); toast.value = null } }

    // Back first leaves landscape fullscreen and otherwise closes the screen; the updated states
    // keep both choices current.
    BackHandler(onBack = PlayerScreenToggleOrClose(
        rememberUpdatedState(if (fs.landscape) fs.toggle else null), rememberUpdatedState(onClose),
    ))
    KeepScreenOn()

    Box(Modifier.fillMaxSize().background(Px.bgDark)) {
        Column(Modifier.fillMaxSize()) {
            // In landscape the player fills the screen; otherwise it keeps a 16:9 box at the top.
            Box(Modifier.fillMaxWidth().then(if (fs.landscape) Modifier.fillMaxSize() else Modifier.aspectRatio(16f / 9f)).background(Color.Black)) {
                // The skeleton shows only while loading. Once the title has loaded or failed, the
                // PlayerView shows, black if no media is set.
                if (detail.value == null && !loadFailed.value) PxPlayerSkeleton()
                else AndroidView({ PlayerView(it).apply { player = exoPlayer } }, Modifier.fillMaxSize())
                // The first non-null notice wins: session replaced, then free time, then the
                // player error, then load failure, then needs-plan when an online detail has no
                // source.
                val notice = sessionReplaced.value ?: freeTime.value ?: errorMessage.value
                    ?: if (loadFailed.value) t.t(if (offlineMode) "watch.offlineMissing" else "errors.networkError")
                    else if (detail.value != null && source == null && !offlineMode) t.t("watch.needsPlan") else null
                if (notice != null) Column(Modifier.align(Alignment.Center).padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(notice, color = Px.textLight)
                    // The plans button appears only in the needs-plan case.
                    if (source == null && detail.value != null && !offlineMode) {
                        PxButton(label = t.t("watch.seePlans"), onClick = onOpenPlans, modifier = Modifier.padding(top = 12.dp))
                    }
                }
                // The overlay shows only while the countdown runs.
                autoNextIn.value?.let { n ->
                    Row(Modifier.align(Alignment.BottomEnd).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("${t.t("watch.nextIn")} $n", color = Color.White, modifier = Modifier.padding(end = 8.dp))
                        PxButton(label = t.t("watch.cancel"), onClick = { autoNextIn.value = null }, variant = PxBtnVariant.Secondary, size = PxBtnSize.Sm)
                    }
                }
                Row(Modifier.fillMaxWidth().padding(4.dp)) {
                    IconButton(onClick = onClose) { Icon(Icons.Filled.Close, t.t("watch.close"), tint = Color.White) }
                    Spacer(Modifier.weight(1f))
                    IconButton(onClick = fs.toggle) {
                        Icon(if (fs.landscape) Icons.Filled.FullscreenExit else Icons.Filled.Fullscreen, t.t("watch.fullscreen"), tint = Color.White)
                    }
                }
            }
            // The details are hidden in landscape so the player can take the full screen.
            if (!fs.landscape) {
                val d = detail.value
                // After a failure, no skeleton is shown here; the notice over the player explains
                // instead.
                if (d == null) { if (!loadFailed.value) PxWatchDetailsSkeleton(Modifier.padding(top = 16.dp)) }
                // Offline only the saved episode is on the device: another one reopens the title online.
                else WatchDetails(d, offlineMode, expanded, inList, activeSeason, activeEp, downloading,
                    { ep -> if (!offlineMode) activeEp.value = ep else if (ep.id != activeEp.value?.id) onJump(viewId.value) }) { action ->
                    scope.launch {
                        when (action) {
                            WatchAction.MY_LIST -> {
                                // The flag flips before the request so the button updates at once.
                                // toggleMyList receives the previous value.
                                val was = inList.value
                                inList.value = !was
                                toggleMyList(was, catalogRepo, pid, t, viewId, inList, toast)
                            }
                            WatchAction.DOWNLOAD -> {
                                // Set before the call and cleared in finally, so the button
                                // becomes usable again even if startDownload throws.
                                downloading.value = true
                                try { startDownload(engine, reqEpisode, d, onOpenPlans, viewId, activeEp, toast) }
                                finally { downloading.value = false }
                            }
                        }
                    }
                }
            }
        }
        // Shown over everything at the bottom until the toast effect clears it.
        toast.value?.let {
            Text(it, color = Px.textLight, modifier = Modifier.align(Alignment.BottomCenter).padding(24.dp)
                .clip(RoundedCornerShape(8.dp)).background(Px.cardBg).padding(horizontal = 16.dp, vertical = 10.dp))
        }
    }

    rateLimit.value?.let { (message, plans) ->
        val featured = plans.firstOrNull()
        // Dismissing the dialog closes the screen as well as clearing the rate-limit state.
        AlertDialog(
            onDismissRequest = { rateLimit.value = null; onClose() },
            title = { Text(t.t("watch.freeTimeTitle")) },
            text = {
                Column {
                    // Falls back to the translated default when the server sent no message.
                    Text(message ?: t.t("watch.freeTimeText"))
                    // Each offered plan is a tappable line that subscribes by the plan's id; the
                    // first plan also backs the upgrade button.
                    plans.forEach { p ->
                        Text(RateLimitPlanLabel(p), color = Px.primary, fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.padding(top = 10.dp).pxTap { onSubscribePlan(p.id) })
                    }
                }
            },
            confirmButton = { PxButton(label = t.t("watch.upgrade"), onClick = remember(featured) { UpgradePlanAction(onSubscribePlan, featured) }) },
            dismissButton = { PxButton(label = t.t("watch.seePlans"), onClick = onOpenPlans, variant = PxBtnVariant.Ghost) },
            containerColor = Px.cardBg, titleContentColor = Px.textTitle, textContentColor = Px.textLight,
        )
    }
}

/**
 * The two header actions WatchDetails reports back to WatchScreen, which runs them in its
 * coroutine scope.
 */
private enum class WatchAction { MY_LIST, DOWNLOAD }

/**
 * Lays out a scrollable list: a header item, season chips when there is more than one season, then
 * a row for each episode of the active season.
 */
@Composable
private fun WatchDetails(
    d: ContentDetail,
    offline: Boolean,
    expanded: MutableState<Boolean>,
    inList: MutableState<Boolean>,
    activeSeason: MutableIntState,
    activeEp: MutableState<Episode?>,
    downloading: MutableState<Boolean>,
    onEpisode: (Episode) -> Unit,
    onAction: (WatchAction) -> Unit,
) {
    val t = LocalTranslator.current
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
        item {
            Text(d.displayTitle, color = Px.textTitle, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
            // Missing parts are dropped. With a year and a type but no episode title, the line
            // reads "year · type".
            Text(listOfNotNull(d.year?.toString(), d.type, activeEp.value?.title).joinToString(" · "), color = Px.textMuted, fontSize = 13.sp)
            // Offline, the my-list and download buttons are hidden.
            if (!offline) Row(Modifier.padding(vertical = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                PxButton(label = t.t(if (inList.value) "watch.inMyList" else "watch.addMyList"), onClick = { onAction(WatchAction.MY_LIST) },
                    variant = PxBtnVariant.Secondary, size = PxBtnSize.Sm)
                // Taps are ignored while a download runs, so one download cannot start twice.
                PxButton(label = t.t(if (downloading.value) "watch.downloading" else "watch.download"),
                    onClick = { if (!downloading.value) onAction(WatchAction.DOWNLOAD) }, variant = PxBtnVariant.Secondary, size = PxBtnSize.Sm)
            }
            d.description?.let {
                // The description is clipped to three lines until tapped, then shows in full.
                Text(it, color = Px.textLight, fontSize = 14.sp, maxLines = if (expanded.value) Int.MAX_VALUE else 3,
                    overflow = TextOverflow.Ellipsis, modifier = Modifier.pxTap(onClick = watchScreenToggleExpanded(expanded)))
            }
        }
        // Season chips show only for two or more seasons.
        if (d.seasons.size > 1) item {
            LazyRow(Modifier.padding(vertical = 12.dp)) { items(d.seasons.size) { i -> SeasonItem(i, t, d, activeSeason) } }
        }
        // An out-of-range season gives an empty list rather than throwing.
        val eps = d.seasons.getOrNull(activeSeason.intValue)?.episodes.orEmpty()
        // Keyed by episode id, so rows keep their identity across updates; LazyColumn keys must be
        // unique.
        items(eps, key = { it.id }) { ep ->
            Row(
                Modifier.fillMaxWidth().drawBehind(watchScreenDrawDivider).pxTap { onEpisode(ep) }.padding(vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The box keeps a fixed 16:9 thumbnail slot, filled with the border colour when
                // there is no poster.
                Box(Modifier.width(112.dp).height(63.dp).clip(RoundedCornerShape(6.dp)).background(Px.border)) {
                    if (!ep.poster.isNullOrBlank()) AsyncImage(ep.poster, null, Modifier.fillMaxSize())
                }
                Column(Modifier.padding(start = 12.dp)) {
                    // Without a number, the row position is used: the third row reads "3. title".
                    Text("${ep.number ?: (eps.indexOf(ep) + 1)}. ${ep.title ?: ""}", maxLines = 1, overflow = TextOverflow.Ellipsis,
                        color = if (ep.id == activeEp.value?.id) Px.primary else Px.textLight, fontWeight = FontWeight.SemiBold)
                    // The duration is in seconds, and integer division drops the remainder: 1500
                    // shows "25 min" and 59 shows "0 min".
                    ep.duration?.let { Text("${it / 60} min", color = Px.textMuted, fontSize = 12.sp) }
                }
            }
        }
        // Adds trailing space after the last row.
        item { Spacer(Modifier.size(24.dp)) }
    }
}
