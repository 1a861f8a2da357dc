package io.solvivo.app.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.solvivo.app.ui.common.PxTrendingSkeleton

/**
 * Skeleton placeholder for the home trending grid. The bottom padding is zero, so cells sit flush.
 * The cast is unchecked because the instance is typed as a generic composable lambda.
 */
@Suppress("UNCHECKED_CAST")
internal val lambda1: Function3<LazyGridItemScope, Composer, Int, Unit> = composableLambdaInstance(
    -787836622,
    false,
    @Composable { _: LazyGridItemScope ->

        PxTrendingSkeleton(modifier = Modifier.padding(bottom = 0.dp))
    },
) as Function3<LazyGridItemScope, Composer, Int, Unit>
