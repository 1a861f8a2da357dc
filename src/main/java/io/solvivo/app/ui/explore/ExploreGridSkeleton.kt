/*
 * Shows a loading placeholder inside a grid item, choosing series rows or a generic content grid
 * from the current type value.
 */
package io.solvivo.app.ui.explore

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

import io.solvivo.app.ui.common.PxContentGridSkeleton

@Composable
internal fun LazyGridItemScope.ExploreGridSkeleton(nM: Int, nT: Int, rowGap: Dp, type: MutableState<String>) {
    // Only the exact string "series" selects series rows; every other value falls to the grid
    // skeleton.
    if (type.value == "series") {
        SeriesRowsSkeleton(nM, nT, rowGap)
    } else {
        PxContentGridSkeleton(18)
    }
}
