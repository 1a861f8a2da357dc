/*
 * Stateless draw callback that can be passed wherever a (DrawScope) -> Unit draw lambda is
 * expected, using Px.border as its color.
 */
package io.solvivo.app.ui.explore

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import io.solvivo.app.ui.theme.Px

// Draws a 1dp border line along the top edge.
internal object BorderLineDrawer : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            // The stroke is centred on its y, so placing it at 0.5dp keeps the full 1dp width
            // between 0 and 1dp, inside the top bounds.
            drawLine(
                Px.border,
                Offset(0f, .5.dp.toPx()),
                Offset(size.width, .5.dp.toPx()),
                1.dp.toPx()
            )
        }
    }
}
