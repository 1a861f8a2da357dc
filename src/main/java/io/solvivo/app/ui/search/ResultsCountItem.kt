/*
 * Shows how many results a search returned and which query they belong to, as a muted line. It
 * reads three shared states that the caller keeps up to date.
 */
package io.solvivo.app.ui.search

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.ui.theme.Px

internal class ResultsCountItem(
    private val translator: Translator,
    private val total: MutableState<Int>,
    private val searchedQuery: MutableState<String?>,
    private val query: MutableState<String>,
) : @Composable (LazyGridItemScope) -> Unit {
    /**
     * searchedQuery wins over the live query, so while it is set, typing in the field does not
     * relabel the shown results. With total 12, searchedQuery null and query "tea", the line reads
     * 12, the results word, then "tea" in quotes.
     */
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
    ) = Text(
        text = "${total.value} ${translator.t("search.results")} \"${searchedQuery.value ?: query.value}\"",
        modifier = Modifier.padding(top = 4.dp),
        color = Px.textMuted,
        fontSize = 12.8.sp,
    )

}
