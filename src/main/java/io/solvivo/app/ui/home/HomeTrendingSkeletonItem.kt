package io.solvivo.app.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.solvivo.app.ui.common.PxTrendingSkeleton

/**
 * Skeleton placeholder for the home trending grid. The bottom padding is zero, so cells sit flush.
 * A plain composable lambda with the grid item scope as its receiver.
 */
internal val homeTrendingSkeletonItem: @Composable LazyGridItemScope.() -> Unit = {

    PxTrendingSkeleton(modifier = Modifier.padding(bottom = 0.dp))
}
