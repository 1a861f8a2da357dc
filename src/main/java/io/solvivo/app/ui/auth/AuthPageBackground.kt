package io.solvivo.app.ui.auth

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.scale

// Two soft elliptical glows drawn behind the auth page.
internal val authPageBackground: DrawScope.() -> Unit = {
    ellipseGlow(
        size.width * 0.2f,
        size.height * 0.4f,
        size.width * 0.6f,
        size.height * 0.5f,
        Color(0x0FE50914),
    )
    ellipseGlow(
        size.width * 0.8f,
        size.height * 0.6f,
        size.width * 0.5f,
        size.height * 0.6f,
        Color(0x0A8C3BFF),
    )
}

/** A radial glow of [color] fading out over an ellipse centred at (cx, cy) with radii rx and ry. */
internal fun DrawScope.ellipseGlow(cx: Float, cy: Float, rx: Float, ry: Float, color: Color) {
    if (rx <= 0f || ry <= 0f) return
    val c = Offset(cx, cy)
    // A circle of radius rx squeezed vertically to ry.
    scale(1f, ry / rx, c) {
        drawCircle(Brush.radialGradient(listOf(color, Color.Transparent), c, rx), rx, c)
    }
}
