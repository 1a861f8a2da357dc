package io.solvivo.app.ui.nav

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

// Translucent halo ring reaching 2dp beyond the drawn element's bounds.
internal val HaloDrawer: DrawScope.() -> Unit = {
    val haloColor = Color(0x4DE50914)
    val cx = size.minDimension / 2
    drawCircle(
        color = haloColor,
        radius = cx + 2.dp.toPx(),
    )
}
