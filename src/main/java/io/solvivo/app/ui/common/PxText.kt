/*
 * Holds shared text styles built from theme colours and two font families. The fixed styles are
 * plain values usable anywhere; pageTitle reads the current configuration, so it must be called
 * from composable code and follows width changes.
 */
package io.solvivo.app.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import io.solvivo.app.ui.theme.Px
import io.solvivo.app.ui.theme.montserrat
import io.solvivo.app.ui.theme.poppins

// ── Text styles ───────────────────────────────────────────────────────────────

/** Preset text styles used across Solvivo screens. */
object PxText {
    /**
     * Line height is 1.5 times the font size.
     */
    val SectionTitle: TextStyle = TextStyle(
        color      = Px.textLight,
        fontSize   = 16.8.sp,
        fontWeight = FontWeight.ExtraBold,
        fontFamily = montserrat,
        lineHeight = 25.2.sp,
    )

    /**
     * Same size, weight and font as SectionTitle, differing only in colour.
     */
    val EmptyTitle: TextStyle = SectionTitle.copy(color = Px.textTitle)

    val PageSubtitle: TextStyle = TextStyle(
        color      = Px.textMuted,
        fontSize   = 14.sp,
        fontFamily = poppins,
        lineHeight = 21.sp,
    )

    /**
     * Differs from PageSubtitle only by centred alignment and a taller line height.
     */
    val EmptyDesc: TextStyle = TextStyle(
        color      = Px.textMuted,
        fontSize   = 14.sp,
        fontFamily = poppins,
        textAlign  = TextAlign.Center,
        lineHeight = 22.4.sp,
    )

    /**
     * Returns a responsive [TextStyle] for page titles.
     * The size follows the screen width:
     *  <= 480 dp → 20.8 sp
     *  >= 1920 dp → 35.2 sp
     *  default   → 27.2 sp
     * Letter spacing is -2% of the font size.
     */
    @Composable
    fun pageTitle(): TextStyle {
        val config = LocalConfiguration.current
        // Bounds are inclusive and checked in order, so exactly 480 dp gets the small size.
        val fontSize = when {
            config.screenWidthDp <= 480  -> 20.8.sp
            config.screenWidthDp >= 1920 -> 35.2.sp
            else                         -> 27.2.sp
        }
        // For 27.2 sp the spacing is 27.2 × -0.02 = -0.544 sp, tightening the letters.
        return TextStyle(
            color         = Px.textLight,
            fontSize      = fontSize,
            fontWeight    = FontWeight.ExtraBold,
            fontFamily    = montserrat,
            letterSpacing = (fontSize.value * -0.02f).sp,
        )
    }
}
