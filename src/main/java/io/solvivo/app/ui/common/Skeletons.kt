/*
 * Builds Compose loading placeholders from one modifier, pxShimmer, which clips a node to a shape
 * and paints SkeletonBase behind it with an alpha that pulses without end. PxSkeletonBar wraps
 * that modifier as a rounded bar of fixed height. The screen skeletons stack bars, shimmer boxes
 * and Box spacers to roughly match the size of the content they stand in for. Each pxShimmer call
 * remembers its own transition, and the only outside input is the grid spec read by
 * PxContentGridSkeleton.
 */
package io.solvivo.app.ui.common

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.solvivo.app.ui.theme.Px
import io.solvivo.app.ui.theme.PxRadius
import io.solvivo.app.ui.theme.SkeletonBase

/**
 * Full-size rectangular shimmer with no rounded corners, for the video area.
 */
@Composable
fun PxPlayerSkeleton(modifier: Modifier = Modifier) {
    Box(pxShimmer(modifier.fillMaxSize(), RectangleShape))
}

/** Generic shimmer bar used inside content skeletons. */
@Composable
fun PxSkeletonBar(modifier: Modifier = Modifier, height: Dp = 12.dp, radius: Dp = 4.dp) {
    // The caller's modifier comes first in the chain, so a height already set in it constrains
    // this bar before [height] is applied.
    Box(pxShimmer(modifier.height(height), RoundedCornerShape(radius)))
}

/**
 * Lays out a title line, two chips, three button shapes, a bordered text card, a section header
 * and three list rows, each row with a thumbnail and three text lines.
 */
@Composable
fun PxWatchDetailsSkeleton(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        PxSkeletonBar(Modifier.fillMaxWidth(0.62f), 13.dp)
        // The column uses Arrangement.Top with no spacing, so these empty Boxes set each uneven
        // gap by hand.
        Box(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(7.dp)) {
            // RoundedCornerShape limits each corner to half the shorter side, so a 99 dp radius on
            // an 18 dp bar gives fully round ends.
            PxSkeletonBar(Modifier.width(46.dp), 18.dp, 99.dp)
            PxSkeletonBar(Modifier.width(52.dp), 18.dp, 99.dp)
        }
        Box(Modifier.height(14.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(7.dp)) {
            PxSkeletonBar(Modifier.width(118.dp), 34.dp, 8.dp)
            PxSkeletonBar(Modifier.width(92.dp), 34.dp, 8.dp)
            PxSkeletonBar(Modifier.width(38.dp), 34.dp, 8.dp)
        }
        Box(Modifier.height(14.dp))
        val shape = RoundedCornerShape(12.dp)
        // The clip comes before background so the card fill keeps the rounded corners, and padding
        // comes last so it insets only the bars.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(Px.cardBg)
                .border(1.dp, Px.border, shape)
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            PxSkeletonBar(Modifier.fillMaxWidth(), 10.dp)
            PxSkeletonBar(Modifier.fillMaxWidth(0.78f), 10.dp)
        }
        Box(Modifier.height(18.dp))
        PxSkeletonBar(Modifier.width(110.dp), 14.dp)
        Box(Modifier.height(12.dp))
        repeat(3) {
            Row(
                modifier = Modifier.padding(vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Box(pxShimmer(Modifier.size(width = 120.dp, height = 68.dp), RoundedCornerShape(6.dp)))
                // weight(1f) gives the text column the width left after the 120 dp thumbnail and
                // the 10 dp gap.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    PxSkeletonBar(Modifier.fillMaxWidth(0.9f), 11.dp)
                    PxSkeletonBar(Modifier.fillMaxWidth(0.55f), 11.dp)
                    PxSkeletonBar(Modifier.fillMaxWidth(0.3f), 9.dp)
                }
            }
        }
    }
}

/**
 * Plan card placeholder with the same fill, 2 dp border and radius as a card: a name, a price,
 * four feature lines and a button.
 */
@Composable
fun PxPlanCardSkeleton(modifier: Modifier = Modifier) {
    val shape = RoundedCornerShape(Px.radius)
    Column(
        modifier = modifier
            .clip(shape)
            .background(Px.cardBg)
            .border(2.dp, Px.border, shape)
            .padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        PxSkeletonBar(Modifier.width(110.dp), 16.dp)
        PxSkeletonBar(Modifier.width(150.dp), 30.dp, 6.dp)
        Box(Modifier.height(2.dp))
        // Even indices get 0.9 and odd ones 0.7, so the four lines read 0.9, 0.7, 0.9, 0.7 of the
        // width.
        repeat(4) { i -> PxSkeletonBar(Modifier.fillMaxWidth(if (i % 2 == 0) 0.9f else 0.7f), 11.dp) }
        Box(Modifier.height(4.dp))
        PxSkeletonBar(Modifier.fillMaxWidth(), 40.dp, Px.radiusSm)
    }
}

/** Shimmer placeholder filling all available space. */
@Composable
fun PxFullSkeleton(modifier: Modifier = Modifier) {
    Box(pxShimmer(modifier.fillMaxSize(), RectangleShape))
}

/** [modifier] clipped to [shape] and filled with a pulsing skeleton colour. */
@Composable
fun pxShimmer(modifier: Modifier, shape: Shape): Modifier {
    // Alpha moves from 0.45 to 1 over 900 ms and then reverses, so one full pulse takes 1800 ms.
    val alpha = rememberInfiniteTransition(label = "shimmer").animateFloat(
        0.45f, 1f, infiniteRepeatable(tween(900), RepeatMode.Reverse), label = "shimmerAlpha",
    )
    // Read in the draw phase, so the pulse redraws without recomposing.
    return modifier.clip(shape).drawBehind { drawRect(SkeletonBase.copy(alpha = alpha.value)) }
}

/** Poster placeholder; [withMeta] adds the title and year lines under it. */
@Composable
fun PxContentCardSkeleton(modifier: Modifier = Modifier, withMeta: Boolean = false) {
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // aspectRatio(2/3) makes the height 1.5 times the width, so a 100 dp wide card is 150 dp
        // tall.
        Box(pxShimmer(Modifier.fillMaxWidth().aspectRatio(2f / 3f), RoundedCornerShape(PxRadius.md)))
        if (withMeta) {
            PxSkeletonBar(Modifier.fillMaxWidth(0.8f), 11.dp)
            PxSkeletonBar(Modifier.fillMaxWidth(0.4f), 9.dp)
        }
    }
}

/** [count] card placeholders laid out like the poster grid (not lazy, so it fits in any scroll). */
@Composable
fun PxContentGridSkeleton(count: Int, withMeta: Boolean = false) {
    // spec supplies the column count and gap that the real poster grid uses.
    val spec = rememberGridSpec()
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(spec.gap)) {
        (0 until count).chunked(spec.columns).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(spec.gap)) {
                row.forEach { PxContentCardSkeleton(Modifier.weight(1f), withMeta) }
                // Empty slots keep the last row's cards at the grid's column width.
                repeat(spec.columns - row.size) { Box(Modifier.weight(1f)) }
            }
        }
    }
}

/** Placeholder of the trending strip: a header pill over a row of posters. */
@Composable
fun PxTrendingSkeleton(modifier: Modifier = Modifier) {
    Column(modifier.fillMaxWidth().padding(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // A 99 dp radius on a 22 dp bar makes a pill, and it is centred over the posters.
        PxSkeletonBar(Modifier.width(140.dp).align(Alignment.CenterHorizontally), 22.dp, 99.dp)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Six 110 dp posters with 12 dp gaps need 720 dp in total, and this Row does not
            // scroll.
            repeat(6) { Box(pxShimmer(Modifier.width(110.dp).aspectRatio(2f / 3f), RoundedCornerShape(PxRadius.md))) }
        }
    }
}
