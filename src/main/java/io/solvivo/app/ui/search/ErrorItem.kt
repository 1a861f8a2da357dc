/*
 * Shows one muted line of translated network-error text as a grid item. It takes only the
 * translator, so it holds no state and shows no detail about the failure.
 */
package io.solvivo.app.ui.search

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.ui.theme.Px

internal class ErrorItem(
    private val translator: Translator,
) : @Composable (LazyGridItemScope) -> Unit {
    /**
     * The 4dp top padding, muted colour and 12.8sp size match the results-count line, so both sit
     * alike above the grid.
     */
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
    ) = Text(
        text = translator.t("errors.networkError"),
        modifier = Modifier.padding(top = 4.dp),
        color = Px.textMuted,
        fontSize = 12.8.sp,
    )

}
