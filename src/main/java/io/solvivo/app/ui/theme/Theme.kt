/*
 * Defines the app's fonts, colours, radii and spacing tokens, plus a small set of icon composables
 * that fill a shape with a given colour. Screens read colours and radii from Px, as PlanCard does
 * with Px.cardBg and Px.radius. The icons in Px.Lucide all go through Glyph, which paints its
 * modifier's bounds with the chosen shape. Glyph gives the icon no size of its own, so every
 * caller must size it through the modifier.
 */
package io.solvivo.app.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import io.solvivo.app.R

/**
 * Each family is built from a single font resource, so requests for any weight or style resolve to
 * that one file.
 */
val montserrat = FontFamily(Font(R.font.montserrat))
val poppins = FontFamily(Font(R.font.poppins))

// Dark palette: light text on near-black surfaces.
val PxWhite = Color(0xFFFFFFFF)
/**
 * This holds the same value as Px.textLight.
 */
val Text = Color(0xFFF4F4F5)
val Surface = Color(0xFF18181B)
val SurfaceElevated = Color(0xFF27272A)
val SkeletonBase = Color(0xFF2A2A30)
val GlassBg = Color(0x99000000)

/**
 * These scales are separate from Px.radius and Px.radiusSm, and nothing in this file ties them
 * together.
 */
object PxRadius { val sm = 6.dp; val md = 10.dp }
object PxSpace { val xs = 6.dp; val lg = 24.dp }

/** Design tokens shared by every screen. */
object Px {
    val primary = Color(0xFF7C5CFF)
    val brandOrange = Color(0xFFF97316)
    val bgDark = Color(0xFF0B0B0F)
    val cardBg = Color(0xFF16161C)
    val border = Color(0xFF2E2E38)
    val textLight = Color(0xFFF4F4F5)
    val textTitle = Color(0xFFFFFFFF)
    val textMuted = Color(0xFFA1A1AA)
    /**
     * The corner radius PlanCard uses for plan cards.
     */
    val radius = 12.dp
    val radiusSm = 8.dp

    /** Icon set; the art is missing, so each icon is one solid placeholder shape in its colour. */
    object Lucide {
        /**
         * Coordinates start at the top-left: the apex is at the top centre and the base runs along
         * the bottom, so the shape points up.
         */
        private val triangle = GenericShape { s, _ -> moveTo(s.width / 2, 0f); lineTo(s.width, s.height); lineTo(0f, s.height); close() }
        /**
         * The top edge spans the full width and the tip sits at the bottom centre, so the shape
         * points down.
         */
        private val downArrow = GenericShape { s, _ -> moveTo(0f, 0f); lineTo(s.width, 0f); lineTo(s.width / 2, s.height); close() }

        /**
         * The empty Box measures zero unless the modifier sets a size, in which case nothing is
         * drawn.
         */
        @Composable private fun Glyph(color: Color, modifier: Modifier, shape: Shape) = Box(modifier.background(color, shape))

        @Composable fun LayoutDashboard(color: Color, modifier: Modifier = Modifier) = Glyph(color, modifier, RectangleShape)
        /**
         * CutCornerShape(30) cuts each corner by 30% of the shorter side, giving an octagon.
         */
        @Composable fun Settings(color: Color, modifier: Modifier = Modifier) = Glyph(color, modifier, CutCornerShape(30))
        @Composable fun Download(color: Color, modifier: Modifier = Modifier) = Glyph(color, modifier, downArrow)
        @Composable fun Upload(color: Color, modifier: Modifier = Modifier) = Glyph(color, modifier, triangle)
        /**
         * Only the end corners are rounded, by half the height. These corners follow layout
         * direction, so in right-to-left layouts the rounded side moves to the left.
         */
        @Composable fun LogOut(color: Color, modifier: Modifier = Modifier) = Glyph(color, modifier, RoundedCornerShape(topEndPercent = 50, bottomEndPercent = 50))
    }
}

