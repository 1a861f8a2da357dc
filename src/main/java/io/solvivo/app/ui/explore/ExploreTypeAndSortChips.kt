package io.solvivo.app.ui.explore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.solvivo.app.data.i18n.Translator

// Grid header item holding the type filter chips and the sort chips.
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun LazyGridItemScope.ExploreTypeAndSortChips(
    narrow: Boolean,
    visibleTypes: List<String>,
    t: Translator,
    typeState: MutableState<String>,
    sortState: MutableState<String>,
) {
    Column(modifier = Modifier.padding(top = 22.dp, bottom = 6.dp)) {
        if (narrow) {
            // Narrow screens: types and sort stacked vertically. The sort row keeps its hairline rule.
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Only the chip equal to typeState.value is selected. The piece is called, not passed
                // on: Compose 2.0.21 gives a class that implements a @Composable type a wrong bridge.
                ChipGroup { TypeChipsNarrow(visibleTypes, t, typeState)() }
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .drawBehind {
                            // The rule is drawn at y = 0, the top edge, and stroke is centred on
                            // it, so half its 0.5.dp width falls above the column. The later 10.dp
                            // top padding keeps the chips clear of it.
                            drawLine(
                                color = Color.LightGray,
                                start = Offset(0f, 0f),
                                end = Offset(size.width, 0f),
                                strokeWidth = 0.5.dp.toPx(),
                            )
                        }
                        .padding(top = 10.dp),
                ) {
                    // The remembered action is the same instance on every recomposition, and it
                    // keeps the sortState seen on first composition.
                    val onSortChange = remember { SortSelectedActionNarrow(sortState) }
                    SortChips(sortState.value, onSortChange)
                }
            }
        } else {
            // Wide screens: types and sort flow in one row, pushed to opposite ends.
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The 18.dp end padding keeps a gap from the sort chips when both share a line.
                // When the row is too narrow, FlowRow wraps the sort chips below with a 12.dp gap.
                Box(
                    modifier = Modifier.padding(end = 18.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    ChipGroup { TypeChipsWide(visibleTypes, t, typeState)() }
                }
                val onSortChange = remember { SortSelectedActionWide(sortState) }
                SortChips(sortState.value, onSortChange)
            }
        }
    }
}
