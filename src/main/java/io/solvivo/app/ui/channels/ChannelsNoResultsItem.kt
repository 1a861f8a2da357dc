/*
 * Builds grid item content with an empty-state panel that has no description. Its clear-filters
 * button appears only while some filter is active.
 */
package io.solvivo.app.ui.channels

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.ui.common.PxEmptyState

/**
 * The title is the translated "no channels" text, with a query or without one.
 */
internal fun ChannelsNoResultsItem(
    translator: Translator,
    query: MutableState<String>,
    selectedCategory: MutableState<String?>,
    animeOnly: MutableState<Boolean>,
): @Composable LazyGridItemScope.() -> Unit = {
    PxEmptyState(
        icon = Icons.Filled.LiveTv,
        title = translator.t("channels.noChannels"),
        action =
            if (!query.value.isBlank() || selectedCategory.value != null || animeOnly.value) {
                // Any non-blank query, chosen category or set anime-only flag counts as active.
                // For example, query "  " with no category and the flag false gives no button.
                ClearFiltersButton(query, selectedCategory, animeOnly)
            } else {
                null
            },
    )
}
