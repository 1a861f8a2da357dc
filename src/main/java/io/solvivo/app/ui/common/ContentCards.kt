/*
 * Draws catalogue titles as poster cards. ContentCard reads a ContentUiModel and overlays a
 * bookmark on a ContentCardCell when the title is saved, fading it while a toggle is pending.
 * ContentCardCell stacks a 2:3 poster, a title of at most two lines and an optional year-and-type
 * line. CoverImage and ContentCardCell both draw through Poster, which puts a plain surface under
 * an image loaded by Coil.
 */
package io.solvivo.app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import io.solvivo.app.data.i18n.LocalTranslator
import io.solvivo.app.data.model.ContentItem
import io.solvivo.app.ui.theme.GlassBg
import io.solvivo.app.ui.theme.Px
import io.solvivo.app.ui.theme.PxRadius
import io.solvivo.app.ui.theme.SurfaceElevated

/** A title as the cards draw it, with its My List state. */
@Immutable
data class ContentUiModel(val item: ContentItem, val saved: Boolean, val pending: Boolean)

/** Poster card of a catalogue title; a saved title carries a bookmark, dimmed while its toggle runs. */
@Composable
fun ContentCard(model: ContentUiModel, onOpen: (String) -> Unit, modifier: Modifier = Modifier) {
    val item = model.item
    Box(modifier) {
        // The whole cell reports the title's id to onOpen; the bookmark is only drawn on top.
        ContentCardCell(item.displayTitle, item.displayPoster, { onOpen(item.id) }, item.year, item.type)
        // No icon when unsaved; while pending the saved icon drops to half opacity.
        if (model.saved) {
            Icon(
                Icons.Filled.Bookmark, LocalTranslator.current.t("myList.inList"), tint = Px.brandOrange,
                modifier = Modifier.align(Alignment.TopStart).padding(6.dp).background(GlassBg, CircleShape)
                    .padding(4.dp).size(14.dp).alpha(if (model.pending) 0.5f else 1f),
            )
        }
    }
}

/** Poster (2:3), title and "year · type" line; the whole cell opens the title. */
@Composable
fun ContentCardCell(
    title: String,
    posterUrl: String?,
    onClick: () -> Unit,
    year: Int?,
    type: String?,
    modifier: Modifier = Modifier,
) {
    Column(modifier.fillMaxWidth().clip(RoundedCornerShape(PxRadius.md)).pxTap(onClick)) {
        // Width fills the column and height follows at 3:2, so a 150 dp wide cell gives a 225 dp
        // tall poster.
        Poster(posterUrl, Modifier.fillMaxWidth().aspectRatio(2f / 3f).clip(RoundedCornerShape(PxRadius.md)))
        Text(
            title, color = Px.textLight, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
            maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 6.dp),
        )
        // A year of 2021 with type "Movie" gives "2021 · Movie"; a null or non-positive year
        // leaves just "Movie"; with neither, the string is empty and no line is drawn.
        val meta = listOfNotNull(year?.takeIf { it > 0 }?.toString(), type).joinToString(" · ")
        if (meta.isNotEmpty()) Text(meta, color = Px.textMuted, fontSize = 11.sp)
    }
}

/** The title's poster filling [modifier], cropped. */
@Composable
fun CoverImage(item: ContentItem, modifier: Modifier = Modifier) = Poster(item.displayPoster, modifier)

/** A plain surface where there is no poster, and under one still loading. */
@Composable
private fun Poster(url: String?, modifier: Modifier) {
    Box(modifier.background(SurfaceElevated)) {
        // With a null URL only the background surface shows; the image has no content description.
        if (url != null) AsyncImage(url, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
    }
}
