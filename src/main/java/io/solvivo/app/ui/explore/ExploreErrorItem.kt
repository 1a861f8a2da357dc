/*
 * Renders the explore grid's error state, a full-width-style empty state with a retry button. The
 * retry button only increments the caller-owned reloadKey; all reloading depends on whoever
 * observes that state.
 */
package io.solvivo.app.ui.explore

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TvOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.ui.common.PxButton
import io.solvivo.app.ui.common.PxEmptyState

/**
 * As an extension on LazyGridItemScope, it can only be called inside a lazy grid item block.
 */
@Composable
internal fun LazyGridItemScope.ExploreErrorItem(t: Translator, reloadKey: MutableState<Int>) {
    PxEmptyState(Icons.Filled.TvOff, t.t("errors.networkError"), null, t.t("errors.generic")) {
        // remember with no keys keeps the first lambda, which captures the reloadKey passed on
        // first composition.
        PxButton(
            t.t("common.retry"),
            // Bumping the reload key triggers a new load.
            onClick = remember { { reloadKey.value++ } },
            modifier = Modifier.padding(top = 12.dp),
        )
    }
}
