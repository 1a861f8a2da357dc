/*
 * Shows the no-results message as a lazy grid item, with the translated title followed by the
 * current query in quotes and a translated description under it.
 */
package io.solvivo.app.ui.search

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.ui.common.PxEmptyState

internal class EmptyStateItem(
    private val translator: Translator,
    private val query: MutableState<String>,
) : @Composable (LazyGridItemScope) -> Unit {
    /**
     * query.value is read during composition, so the title follows the typed text; for query "tea"
     * it is the no-results text, a space, then "tea" in quotes.
     */
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
    ) = PxEmptyState(
        icon = Icons.Filled.SearchOff,
        title = "${translator.t("search.noResults")} \"${query.value}\"",
        description = translator.t("search.noResultsDesc"),
    )
}
