/*
 * Builds grid item content showing an empty-state panel with the translated network-error title
 * and generic-error description. It ends with a retry button that shares the same reload counter
 * state, so the panel and the button act on one value.
 */
package io.solvivo.app.ui.channels

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.ui.common.PxEmptyState

internal fun ChannelsEmptyStateItem(
    translator: Translator,
    reloadKey: MutableState<Int>,
): @Composable LazyGridItemScope.() -> Unit = {
    PxEmptyState(
        icon = Icons.Filled.LiveTv,
        title = translator.t("errors.networkError"),
        description = translator.t("errors.generic"),
        action = ChannelsRetryButton(translator, reloadKey),
    )
}
