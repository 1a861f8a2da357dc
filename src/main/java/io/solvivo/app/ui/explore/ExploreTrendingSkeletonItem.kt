package io.solvivo.app.ui.explore

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import io.solvivo.app.ui.common.PxTrendingSkeleton

/**
 * Placeholder skeleton item shown in the trending grid while it loads. A plain composable lambda: wrapped
 * in composableLambdaInstance and cast to Function3 it failed Kotlin's arity check when first read.
 */
internal val exploreTrendingSkeletonItem: @Composable LazyGridItemScope.() -> Unit = { PxTrendingSkeleton() }
