package io.solvivo.app.ui.nav

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

// SolviVoHeader root — adds a 1dp translucent bottom divider.
internal val HeaderDivider: DrawScope.() -> Unit = {
    val sw = 1.dp.toPx()
    drawLine(
        color = Color(0x33E50914),
        start = Offset(0f, size.height - sw / 2),
        end = Offset(size.width, size.height - sw / 2),
        strokeWidth = sw,
    )
}
