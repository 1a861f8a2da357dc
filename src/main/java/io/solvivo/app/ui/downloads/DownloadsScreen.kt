package io.solvivo.app.ui.downloads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import io.solvivo.app.data.auth.AuthState
import io.solvivo.app.data.download.DownloadEngine
import io.solvivo.app.data.download.DownloadMeta
import io.solvivo.app.data.download.DownloadStatus
import io.solvivo.app.data.download.DownloadStore
import io.solvivo.app.data.i18n.LocalTranslator
import io.solvivo.app.ui.common.PxBtnSize
import io.solvivo.app.ui.common.PxBtnVariant
import io.solvivo.app.ui.common.PxButton
import io.solvivo.app.ui.common.PxEmptyState
import io.solvivo.app.ui.common.PxLoadingState
import io.solvivo.app.ui.common.pxTap
import io.solvivo.app.ui.theme.Px
import kotlinx.coroutines.launch

private val FullLine: LazyGridItemSpanScope.() -> GridItemSpan = { GridItemSpan(maxLineSpan) }

/** A saved episode: poster, title and length; a tap plays it offline. */
@Composable
internal fun CompletedCard(d: DownloadMeta, onOpen: () -> Unit, onRemove: () -> Unit) {
    val t = LocalTranslator.current
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(Px.radiusSm)).background(Px.cardBg).pxTap(onClick = onOpen)) {
        Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f).background(Px.border)) {
            if (d.poster.isNotBlank()) AsyncImage(d.poster, d.title, Modifier.fillMaxSize())
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f).padding(start = 10.dp, top = 8.dp, bottom = 8.dp)) {
                Text(d.title, color = Px.textLight, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text("${(d.durationSec / 60).toInt()} min", color = Px.textMuted, fontSize = 12.sp)
            }
            IconButton(onClick = onRemove) { Icon(Icons.Filled.Delete, t.t("downloads.remove"), tint = Px.textMuted) }
        }
    }
}

/**
 * Saved episodes, played offline through [onPlayOffline]. Runs still going or failed show below
 * with retry and remove. Empty: a plan without downloads offers the plans, others the catalogue.
 */
@Composable
fun DownloadsScreen(
    authState: AuthState,
    onPlayOffline: (String, String) -> Unit,
    onOpenPlans: () -> Unit,
    onExplore: () -> Unit,
) {
    val t = LocalTranslator.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val store = remember { DownloadStore(context) }
    val engine = remember { DownloadEngine(context.applicationContext) }
    val all by store.all.collectAsState(initial = null)
    val planId = authState.plan?.id ?: authState.user?.planId
    val freePlan = planId.isNullOrEmpty() || planId == "free"

    LazyVerticalGrid(
        columns = GridCells.Adaptive(160.dp),
        modifier = Modifier.fillMaxSize().background(Px.bgDark),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(span = FullLine) {
            Text(t.t("downloads.title"), color = Px.textTitle, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
        }
        val list = all
        when {
            list == null -> item(span = FullLine) { PxLoadingState() }
            list.isEmpty() -> item(span = FullLine) {
                if (freePlan) PxEmptyState(
                    icon = Icons.Filled.Download, title = t.t("downloads.planTitle"), description = t.t("downloads.planText"),
                ) { PxButton(label = t.t("downloads.seePlans"), onClick = onOpenPlans, modifier = Modifier.padding(top = 12.dp)) }
                else PxEmptyState(
                    icon = Icons.Filled.Download, title = t.t("downloads.empty"), description = t.t("downloads.emptyText"),
                ) { PxButton(label = t.t("downloads.explore"), onClick = onExplore, modifier = Modifier.padding(top = 12.dp)) }
            }
            else -> {
                val done = list.filter { it.status == DownloadStatus.COMPLETED }
                // Called from a lambda: the class, typed without the scope receiver, is no item content itself.
                val content = DownloadItemContent(done, onPlayOffline, scope, store)
                items(
                    count = done.size,
                    key = ItemKeyAt(DownloadKeySelector, done),
                    span = ItemSpanAt({ _, _ -> GridItemSpan(1) }, done),
                    contentType = ItemContentTypeAt(NullContentType, done),
                    itemContent = { content(this, it) },
                )
                (list - done.toSet()).forEach { d ->
                    item(key = "run:" + d.key, span = FullLine) {
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            Text(d.title, color = Px.textLight, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
                            val failed = d.status == DownloadStatus.ERROR
                            Text(t.t(if (failed) "downloads.failed" else "downloads.running"), color = Px.textMuted, fontSize = 12.sp)
                            if (failed) PxButton(
                                label = t.t("common.retry"), onClick = { scope.launch(block = StartDownloadAction(engine, d)) },
                                modifier = Modifier.padding(start = 8.dp), variant = PxBtnVariant.Secondary, size = PxBtnSize.Sm,
                            )
                            IconButton(onClick = { scope.launch(block = RemoveDownloadAction(store, d)) }) {
                                Icon(Icons.Filled.Delete, t.t("downloads.remove"), tint = Px.textMuted)
                            }
                        }
                    }
                }
            }
        }
    }
}
