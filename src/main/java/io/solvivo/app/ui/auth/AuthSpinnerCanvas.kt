/*
 * Draws one still frame of a loading ring: a faint full circle under a white quarter arc, both
 * drawn as 2 dp strokes.
 */
package io.solvivo.app.ui.auth

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

internal object AuthSpinnerCanvas : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        val sw = with(canvas) { 2.dp.toPx() }
        // A stroke straddles its path, so shrinking the arc by sw and insetting it by sw/2 keeps
        // the whole stroke inside the canvas.
        val s = Size(canvas.size.width - sw, canvas.size.height - sw)
        val tl = Offset(sw / 2f, sw / 2f)
        canvas.drawArc(
            Color(0x33FFFFFF),
            0f,
            360f,
            useCenter = false,
            topLeft = tl,
            size = s,
            style = Stroke(width = sw),
        )
        // Quarter arc starting at the top (-90°) and sweeping 90° clockwise.
        canvas.drawArc(
            Color.White,
            -90f,
            90f,
            useCenter = false,
            topLeft = tl,
            size = s,
            style = Stroke(width = sw),
        )
    }
}
