package io.solvivo.app.ui.nav

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import io.solvivo.app.ui.theme.Px

// 1dp bottom divider in the theme's border color.
internal val BorderDivider: DrawScope.() -> Unit = {
    val sw = 1.dp.toPx()
    drawLine(
        color = Px.border,
        start = Offset(0f, size.height - sw / 2),
        end = Offset(size.width, size.height - sw / 2),
        strokeWidth = sw,
    )
}
