/*
 * Grid item content that draws the entry of rows at the received index as a full-width line of
 * equal-weight cells spaced by rowGap. The cell count is nM for RowKind.M rows and nT otherwise.
 * Each filled cell shows a CatalogCard with onOpenContent and myList.
 */
package io.solvivo.app.ui.explore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import io.solvivo.app.ui.common.MyListUi

internal class ExploreSeriesRowItem(
    private val rows: List<SeriesRow>,
    private val nM: Int,
    private val nT: Int,
    private val rowGap: Dp,
    private val onOpenContent: (String) -> Unit,
    private val myList: MyListUi,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, ri: Int) {
        // ri must be a valid index into rows; an out-of-range value throws.
        val row = rows[ri]
        val n = if (row.kind == RowKind.M) nM else nT
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(rowGap),
        ) {
            // Always lay out n equal cells so short rows keep the grid alignment.
            for (c in 0 until n) {
                Box(modifier = Modifier.weight(1f)) {
                    // Missing items leave a blank cell: with n = 4 and three items, the fourth Box
                    // is empty. Items past n are never drawn.
                    val item = row.items.getOrNull(c)
                    if (item != null) {
                        CatalogCard(item, row.kind == RowKind.M, onOpenContent, myList)
                    }
                }
            }
        }
    }
}
