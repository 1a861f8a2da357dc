/*
 * Draws a network-error grid item with a retry button. The caller owns the MutableState counter
 * reloadKey, and each retry changes its value, so any code reading reloadKey.value sees a new
 * number.
 */
package io.solvivo.app.ui.mylist

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.ui.common.PxButton
import io.solvivo.app.ui.common.PxEmptyState

internal class ErrorItem(
    private val translator: Translator,
    private val reloadKey: MutableState<Int>,
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        // Title and message come from two translation keys: a network error title and generic
        // error text.
        PxEmptyState(
            icon = Icons.Filled.Bookmark,
            title = translator.t("errors.networkError"),
            message = translator.t("errors.generic"),
        ) {
            // Each tap raises reloadKey by one, for example from 2 to 3.
            PxButton(
                label = translator.t("common.retry"),
                onClick = { reloadKey.value++ },
                modifier = Modifier.padding(top = 12.dp),
            )
        }
    }
}
