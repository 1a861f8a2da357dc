/*
 * Builds the composable lambda that renders one "Continue Watching" card for a given index into
 * `items`, so each index passed in must be within the list's bounds. The lambda keeps the tap
 * callback remembered per item and callback, so the click lambda is only rebuilt when either
 * changes.
 */
package io.solvivo.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import io.solvivo.app.data.model.ContinueItem
import io.solvivo.app.ui.common.pxTap
import io.solvivo.app.ui.theme.Px

// Per-item content for the "Continue Watching" row: poster (or placeholder),
// progress bar and title. Tapping the card opens the item's content.
internal fun ContinueWatchingItemContent(
    items: List<ContinueItem>,
    cardWidth: Dp,
    thumbHeight: Dp,
    onOpenContent: (ContinueItem) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val cw = items[index]
    val openAction = remember(onOpenContent, cw) { { onOpenContent(cw) } }
    Column(
        Modifier.width(cardWidth).pxTap(onClick = openAction),
        verticalArrangement = Arrangement.Top,
    ) {
        // One shape is shared by the poster and the placeholder, so both clip to the same 8dp
        // corners.
        val thumbShape = RoundedCornerShape(8.dp)
        // This is null when the item has no content, which sends the card to the placeholder
        // branch.
        val poster = cw.content?.poster
        if (!poster.isNullOrBlank()) {
            // The description falls back to null when the content or its title is absent.
            AsyncImage(
                model = poster, contentDescription = cw.content?.title,
                modifier = Modifier.fillMaxWidth().height(thumbHeight).clip(thumbShape),
                contentScale = ContentScale.Crop,
            )
        } else {
            // The placeholder uses the same width, height and clip as the poster, so cards keep
            // one height whether or not a poster exists.
            Box(
                Modifier.fillMaxWidth().height(thumbHeight).clip(thumbShape).background(Px.cardBg),
                contentAlignment = Alignment.Center,
            ) {
                // A null description marks the icon as decorative for accessibility.
                Icon(Icons.Filled.PlayArrow, null, tint = Px.textMuted)
            }
        }
        // Progress bar: rounded track with a primary-coloured fill of
        // `progress / 100`, clamped to 0..1.
        val fraction = ((cw.progress ?: 0.0) / 100.0).toFloat().coerceIn(0f, 1f)
        Box(
            Modifier.padding(top = 5.dp).fillMaxWidth().height(3.dp)
                .clip(RoundedCornerShape(99.dp)).background(Color1A),
        ) {
            // The fill takes `fraction` of the track's width: a progress of 42.5 gives 0.425, a
            // null progress gives an empty track, and 150 clamps to a full track.
            Box(
                Modifier.fillMaxWidth(fraction).height(3.dp).background(Px.primary),
            )
        }
        // Title (12.48sp, single line, muted) — 4dp gap beneath the track.
        Text(
            cw.content?.title.orEmpty(), fontSize = 12.48.sp, color = Px.textMuted,
            maxLines = 1, overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = 4.dp),
        )
    }
}
