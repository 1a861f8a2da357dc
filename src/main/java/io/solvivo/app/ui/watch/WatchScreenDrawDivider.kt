package io.solvivo.app.ui.watch

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import io.solvivo.app.ui.theme.Px

// Divider line along the bottom edge.
val watchScreenDrawDivider: DrawScope.() -> Unit = {
    drawLine(
        color = Px.border,
        start = Offset(0f, size.height - 0.5.dp.toPx()),
        end = Offset(size.width, size.height - 0.5.dp.toPx()),
        strokeWidth = 1.dp.toPx()
    )
}
