/*
 * Draws the empty My List state as a grid item: a bookmark icon, a translated empty title, and a
 * button that runs the caller's browse callback.
 */
package io.solvivo.app.ui.mylist

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.ui.common.PxButton
import io.solvivo.app.ui.common.PxEmptyState

/**
 * Holds the translator and callback given at construction, so invoke needs only the grid item
 * scope.
 */
internal class EmptyItem(
    private val translator: Translator,
    private val onBrowseCatalog: () -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        PxEmptyState(
            icon = Icons.Filled.Bookmark,
            title = translator.t("myList.empty"),
        ) {
            // The button gets 12 dp of top padding and uses onBrowseCatalog as its click handler.
            PxButton(
                label = translator.t("myList.browse"),
                onClick = onBrowseCatalog,
                modifier = Modifier.padding(top = 12.dp),
            )
        }
    }
}
