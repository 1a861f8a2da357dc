package io.solvivo.app.ui.nav

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.Placeable
import kotlin.math.roundToInt

/**
 * Размещает меню под заданным якорем, выравнивая по его правому краю.
 * `coerceAtLeast(0)` не даёт горизонтальному смещению стать отрицательным.
 */
internal class AnchoredMenuPlacement(
    private val placeable: Placeable,
    private val anchor: Rect,
    private val gap: Int,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(layout: Placeable.PlacementScope) {
        with(layout) {
            // Right edges align: anchor right 300.4 and menu width 120 give x = 180; a 400-wide
            // menu gives -100, clamped to 0.
            placeable.place(
                x = (anchor.right - placeable.width).roundToInt().coerceAtLeast(0),
                y = (anchor.bottom + gap).roundToInt(),
            )
        }
    }
}
