/*
 * Span lambda that makes a lazy-grid item fill every column of its line.
 */
package io.solvivo.app.ui.channels

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal val GridItemFullSpan: LazyGridItemSpanScope.() -> GridItemSpan = {
    GridItemSpan(maxLineSpan)
}
