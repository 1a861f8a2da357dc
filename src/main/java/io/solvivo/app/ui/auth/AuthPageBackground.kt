package io.solvivo.app.ui.auth

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

// Two soft elliptical glows drawn behind the auth page.
private val authPageBackground: DrawScope.() -> Unit = {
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
