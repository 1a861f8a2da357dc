package io.solvivo.app.ui.explore

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import io.solvivo.app.ui.common.PxTrendingSkeleton

/**
 * Placeholder skeleton item shown in the trending grid while it loads.
 */
@Suppress("UNCHECKED_CAST")
internal val lambda1: Function3<LazyGridItemScope, Composer, Int, Unit> = composableLambdaInstance(
    723388874,
    false,
    @Composable { _: LazyGridItemScope ->

        PxTrendingSkeleton()
    },
) as Function3<LazyGridItemScope, Composer, Int, Unit>
