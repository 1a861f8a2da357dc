package io.solvivo.app.ui.explore

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import io.solvivo.app.ui.common.PxTrendingSkeleton

/**
 * Placeholder skeleton item shown in the trending grid while it loads.
 */
internal val exploreTrendingSkeletonItem: @Composable LazyGridItemScope.() -> Unit = { PxTrendingSkeleton() }
