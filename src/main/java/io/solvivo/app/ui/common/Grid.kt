/*
 * Picks grid and page dimensions from the screen width in dp. rememberGridSpec maps the width onto
 * a column count and gap, and cells turns that spec into fixed grid columns. pagePadding and
 * cwCardSize use the same 480 dp phone breakpoint.
 */
package io.solvivo.app.ui.common

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// ── Grid ───────────────────────────────────────────────────────────────────────

/** Column count and gap of the poster grids; both follow the screen width. */
@Immutable
data class GridSpec(val columns: Int, val gap: Dp) {
    fun cells(): GridCells = GridCells.Fixed(columns)
}

fun cells(spec: GridSpec): GridCells = spec.cells()

@Composable
fun rememberGridSpec(): GridSpec {
    val w = LocalConfiguration.current.screenWidthDp
    // Recomputed only when the width changes, as on rotation.
    return remember(w) {
        // Each bound is exclusive: 479 dp gives 2 columns, 480 gives 3, 1440 and above give 6.
        val columns = when {
            w < 480 -> 2
            w < 720 -> 3
            w < 1024 -> 4
            w < 1440 -> 5
            else -> 6
        }
        // The gap is 10 dp below 480 dp and 16 dp otherwise, so a 600 dp screen gets 3 columns
        // with 16 dp gaps.
        GridSpec(columns, if (w < 480) 10.dp else 16.dp)
    }
}

/** Page content padding: tighter on phones. */
@Composable
fun pagePadding(): PaddingValues =
    if (LocalConfiguration.current.screenWidthDp < 480) PaddingValues(horizontal = 12.dp, vertical = 16.dp)
    else PaddingValues(horizontal = 24.dp, vertical = 20.dp)

/** Continue-watching card width and its 16:9 thumbnail height. */
@Composable
fun cwCardSize(): Pair<Dp, Dp> =
    if (LocalConfiguration.current.screenWidthDp < 480) 200.dp to 112.dp else 260.dp to 146.dp
