package io.solvivo.app.ui.channels

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.solvivo.app.data.i18n.LocalTranslator
import io.solvivo.app.ui.common.PxBtnSize
import io.solvivo.app.ui.common.PxBtnVariant
import io.solvivo.app.ui.common.PxButton

/**
 * The label goes through the translator. The remembered action has no keys, so it keeps the first
 * three state objects passed in.
 */
internal fun ClearFiltersButton(
    query: MutableState<String>,
    selectedCategory: MutableState<String?>,
    animeOnly: MutableState<Boolean>,
): @Composable () -> Unit = {
    PxButton(
        label = LocalTranslator.current.t("channels.clearFilters"),
        onClick = remember { ClearFiltersAction(query, selectedCategory, animeOnly) },
        modifier = Modifier.padding(top = 12.dp),
        variant = PxBtnVariant.Secondary,
        size = PxBtnSize.Sm,
    )
}
