/*
 * Shared Compose pieces for the app's screens: a button whose colours and size come from two
 * choices, empty, loading and header layouts, two spinners, a pulsing dot, a tap modifier and a
 * keep-screen-on effect. The composables hold no state of their own, apart from PulseIcon's
 * infinite transition and KeepScreenOn's flag on the host view, which lasts only while it stays in
 * the composition.
 */
package io.solvivo.app.ui.common

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.solvivo.app.ui.theme.Px
import io.solvivo.app.ui.theme.PxWhite
import io.solvivo.app.ui.theme.SurfaceElevated
import io.solvivo.app.ui.theme.poppins

/** Solvivo button: [variant] picks the colours, [size] the height, padding and text size. */
@Composable
fun PxButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    variant: PxBtnVariant = PxBtnVariant.Primary,
    size: PxBtnSize = PxBtnSize.Md,
) {
    // Each variant picks a container and content colour pair. Ghost uses a transparent container
    // so the surface behind shows through, and only Secondary also gets the border set below.
    val (bg, fg) = when (variant) {
        PxBtnVariant.Primary -> Px.primary to PxWhite
        PxBtnVariant.Secondary -> SurfaceElevated to Px.textLight
        PxBtnVariant.Ghost -> Color.Transparent to Px.textLight
        PxBtnVariant.Danger -> Color(0xFFDC2626) to PxWhite
    }
    // Size maps to minimum height, side padding and font size; for example Md gives a button at
    // least 40 dp tall with 18 dp side padding and 14 sp text. The height is passed to heightIn as
    // a minimum, so larger content can still grow the button.
    val (height, padH, fontSize) = when (size) {
        PxBtnSize.Sm -> Triple(32.dp, 12.dp, 12.8.sp)
        PxBtnSize.Md -> Triple(40.dp, 18.dp, 14.sp)
        PxBtnSize.Lg -> Triple(48.dp, 24.dp, 16.sp)
    }
    // Material's Button brings the pressed ripple and the dimmed disabled colours.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = height),
        shape = RoundedCornerShape(Px.radiusSm),
        colors = ButtonDefaults.buttonColors(
            containerColor = bg, contentColor = fg,
            disabledContainerColor = SurfaceElevated, disabledContentColor = Px.textMuted,
        ),
        border = if (variant == PxBtnVariant.Secondary) BorderStroke(1.dp, Px.border) else null,
        contentPadding = PaddingValues(horizontal = padH, vertical = 0.dp),
    ) {
        // The label is the button's only content, so every variant and size shares the same weight
        // and font family.
        Text(label, fontSize = fontSize, fontWeight = FontWeight.SemiBold, fontFamily = poppins)
    }
}

/** Centred icon, title, optional text ([message] or [description]) and optional [action]. */
@Composable
fun PxEmptyState(
    icon: ImageVector,
    title: String,
    message: String? = null,
    description: String? = null,
    action: (@Composable () -> Unit)? = null,
) {
    // Full width with generous vertical padding, and children spaced 8 dp apart and centred
    // horizontally.
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The icon is decorative (null description), so screen readers announce only the title and
        // text.
        Icon(icon, contentDescription = null, tint = Px.textMuted, modifier = Modifier.size(48.dp))
        Text(title, style = PxText.EmptyTitle, textAlign = TextAlign.Center)
        (message ?: description)?.let { Text(it, style = PxText.EmptyDesc) }
        // The action, when given, is placed last, below any text.
        action?.invoke()
    }
}

/** Page title with the page's [actions] at the end of the row. */
@Composable
fun PxPageHeader(title: String, actions: @Composable RowScope.() -> Unit = {}) {
    Row(
        Modifier.fillMaxWidth().padding(bottom = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The title's weight takes all the width the actions leave, so the actions keep their size
        // at the row's end and a long title shrinks instead.
        Text(title, style = PxText.pageTitle(), modifier = Modifier.weight(1f))
        actions()
    }
}

/**
 * Section title followed by a 10 dp gap before its content.
 */
@Composable
fun PxSectionHeader(title: String) {
    Text(title, style = PxText.SectionTitle, modifier = Modifier.padding(bottom = 10.dp))
}

/** A ring centred in a padded full-width box, for lists still loading. */
@Composable
fun PxLoadingState() {
    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) { PxLoadingRing() }
}

/**
 * 36 dp ring with a 3 dp stroke, which PxLoadingState centres in its box.
 */
@Composable
fun PxLoadingRing() {
    CircularProgressIndicator(Modifier.size(36.dp), color = Px.primary, strokeWidth = 3.dp)
}

/**
 * 16 dp muted spinner, small enough for icon slots such as the My List bookmark while a toggle
 * runs.
 */
@Composable
fun PxSpinnerSm() {
    CircularProgressIndicator(Modifier.size(16.dp), color = Px.textMuted, strokeWidth = 2.dp)
}

/** Small dot whose opacity pulses, marking live or trending content. */
@Composable
fun PulseIcon() {
    // Alpha runs from 0.35 to 1 over 800 ms and then back, so one full pulse takes 1.6 s.
    val alpha = rememberInfiniteTransition(label = "pulse").animateFloat(
        0.35f, 1f, infiniteRepeatable(tween(800), RepeatMode.Reverse), label = "pulseAlpha",
    )
    // The state is read inside drawBehind, so each animation frame only redraws the circle rather
    // than recomposing.
    Box(Modifier.size(8.dp).drawBehind { drawCircle(Px.brandOrange.copy(alpha = alpha.value)) })
}

/** Clickable with the theme's pressed indication. */
fun Modifier.pxTap(onClick: () -> Unit): Modifier = clickable(onClick = onClick)

/** Keeps the screen on while this is in the composition. */
@Composable
fun KeepScreenOn() {
    val view = LocalView.current
    // Keyed on the view: if the view changes, the old view's flag is cleared in onDispose before
    // the new one is set.
    DisposableEffect(view) {
        view.keepScreenOn = true
        // The flag is cleared when this leaves the composition.
        onDispose { view.keepScreenOn = false }
    }
}
