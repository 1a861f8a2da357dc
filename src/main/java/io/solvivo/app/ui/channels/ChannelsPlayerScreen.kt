/*
 * Plays one live channel full screen with a single ExoPlayer that is released when the screen
 * leaves composition. For each `contentId`, it first asks the repository for access. If the access
 * answer has no stream url, the screen either hands the required plan to `onOpenPlans` or shows a
 * message. Otherwise it plays the answer's url, or the listing's `url` when no answer came. Both
 * the back gesture and the close button call `onClose`, and the screen is kept on while this is
 * shown.
 */
package io.solvivo.app.ui.channels

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import io.solvivo.app.data.channels.ChannelsRepository
import io.solvivo.app.data.i18n.LocalTranslator
import io.solvivo.app.ui.common.KeepScreenOn
import io.solvivo.app.ui.theme.Px
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Full-screen live channel. The backend's access answer gives the current stream; a channel the
 * plan does not reach opens the plans with [onOpenPlans] and the plan it needs.
 */
@Composable
fun ChannelsPlayerScreen(
    contentId: String,
    name: String,
    url: String,
    repo: ChannelsRepository,
    onClose: () -> Unit,
    onOpenPlans: (String) -> Unit,
) {
    val t = LocalTranslator.current
    val context = LocalContext.current
    // Remembered without a key, so a new `contentId` reuses the same player and `setMediaItem`
    // replaces what it plays.
    val player = remember { ExoPlayer.Builder(context).build() }
    var message by remember { mutableStateOf<String?>(null) }
    // Keyed on the player, so `release` runs once, when the screen leaves composition.
    DisposableEffect(player) { onDispose { player.release() } }
    // Restarts whenever `contentId` changes, cancelling an access request still in flight.
    LaunchedEffect(contentId) {
        // Without an answer (network), the listing's url is tried.
        val access = runCatching { repo.access(contentId) }
            .onFailure { if (it is CancellationException) throw it }.getOrNull()
        val plan = access?.requiredPlan
        // Three cases: a null answer plays `url`; an answer with url "u" plays "u"; an answer
        // without url neither prepares nor plays.
        if (access != null && access.url == null) {
            // With a plan "p", `onOpenPlans("p")` runs and no message is set; without one, the
            // answer's message or the generic error is shown over the black player.
            if (plan != null) onOpenPlans(plan) else message = access.message ?: t.t("errors.generic")
            return@LaunchedEffect
        }
        // The player is only used on the main thread, whichever thread the answer came on.
        withContext(Dispatchers.Main.immediate) {
            player.setMediaItem(MediaItem.fromUri(access?.url ?: url))
            player.prepare()
            player.playWhenReady = true
        }
    }
    BackHandler(onBack = onClose)
    KeepScreenOn()
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // The factory runs once and attaches the remembered player to the view.
        AndroidView({ PlayerView(it).apply { this.player = player } }, Modifier.fillMaxSize())
        message?.let { Text(it, color = Px.textLight, modifier = Modifier.align(Alignment.Center).padding(24.dp)) }
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Both this button and the back handler call `onClose`; the screen does nothing else
            // on close.
            IconButton(onClick = onClose) { Icon(Icons.Filled.Close, t.t("channels.close"), tint = Color.White) }
            Text(name, color = Color.White, fontWeight = FontWeight.SemiBold)
        }
    }
}
