/*
 * Grid item content that shows a PxEmptyState with the TvOff icon, whose title and description are
 * the results of t.t for two catalog keys.
 */
package io.solvivo.app.ui.explore

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TvOff
import androidx.compose.runtime.Composable

import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.ui.common.PxEmptyState

internal class ExploreEmptyItem(
    private val t: Translator,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope) {
        // Nothing from scope is read, so the item looks the same wherever the grid places it.
        PxEmptyState(
            Icons.Filled.TvOff,
            t.t("catalog.noContent"),
            description = t.t("catalog.noContentDesc"),
        )
    }
}
