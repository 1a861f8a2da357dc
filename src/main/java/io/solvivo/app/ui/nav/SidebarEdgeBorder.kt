/*
 * Stateless draw callback whose stroke width comes from converting 1dp at the scope's own density.
 */
package io.solvivo.app.ui.nav

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import io.solvivo.app.ui.theme.Px

/**
 * 1dp line along the right edge, drawn in the border color.
 */
internal object SidebarEdgeBorder : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val w = with(drawScope) { 1.dp.toPx() }
        // Placing the line at width minus half the stroke keeps the stroke inside the bounds: for
        // a 300px width and w = 3px, x is 298.5 and the stroke covers 297 to 300.
        drawScope.drawLine(
            color = Px.border,
            start = Offset(drawScope.size.width - w / 2f, 0f),
            end = Offset(drawScope.size.width - w / 2f, drawScope.size.height),
            strokeWidth = w,
        )
    }
}
