/*
 * Returns a grid item span equal to maxLineSpan, so the item fills its whole line.
 */
package io.solvivo.app.ui.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private inline fun fullLineSpan1(scope: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(scope.maxLineSpan)
