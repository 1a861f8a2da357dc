/*
 * Renders the body of a search suggestions dropdown: one tappable row per result followed by a
 * "see all" row, or a translated no-results message when the list is empty. The caller passes in
 * and owns the results, query and visibility states. Reading them during composition makes the
 * content recompose when they change. A result tap hands the item, query and visibility state to
 * SuggestionItemClick. The see-all row closes the dropdown and submits the current query.
 */
package io.solvivo.app.ui.nav

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.data.model.ContentItem
import io.solvivo.app.ui.common.pxTap
import io.solvivo.app.ui.theme.Px

internal class SuggestionsDropdownContent(
    private val onSubmitSearch: (String) -> Unit,
    private val t: Translator,
    private val results: MutableState<List<ContentItem>>,
    private val onOpenContent: (String) -> Unit,
    private val query: MutableState<String>,
    private val showDrop: MutableState<Boolean>
) {
    /**
     * Declared as a member extension on ColumnScope, so it can only be called where both this
     * instance and a ColumnScope are receivers, and its rows stack in the caller's Column.
     */
    @Composable
    fun ColumnScope.Content() {
        if (results.value.isNotEmpty()) {
            // Rows follow the list order and carry no keys, so a changed list is matched to rows
            // by position.
            for (item in results.value) {
                Row(
                    Modifier.fillMaxWidth().heightIn(min = 44.dp).pxTap(
                        SuggestionItemClick(onOpenContent, item, query, showDrop)
                    ).padding(horizontal = 13.dp, vertical = 9.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // The poster is optional; when it is null no image slot is laid out and the
                    // text column starts at the row's left padding.
                    val poster = item.displayPoster
                    if (poster != null) {
                        AsyncImage(
                            model = poster,
                            contentDescription = null,
                            modifier = Modifier.size(width = 48.dp, height = 36.dp).clip(RoundedCornerShape(4.dp)),
                            contentScale = ContentScale.Crop
                        )
                    }
                    Column {
                        Text(
                            text = item.displayTitle,
                            color = Px.textLight,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                        // A null year or type becomes an empty string while the separator stays,
                        // so year 2020 with a null type shows "2020 · ".
                        Text(
                            text = "${item.year ?: ""} · ${item.type ?: ""}",
                            modifier = Modifier.padding(top = 2.dp),
                            color = Px.textMuted,
                            fontSize = 11.52.sp
                        )
                    }
                }
            }
            // Submits the current query as a full search and closes the dropdown.
            val onSeeAll = remember(onSubmitSearch) {
                {
                    // Visibility is cleared before the callback runs. The lambda reads query.value
                    // at tap time, so it submits the latest text even though remember keeps it
                    // across recompositions until onSubmitSearch changes.
                    showDrop.value = false
                    onSubmitSearch(query.value)
                }
            }
            Box(
                Modifier.fillMaxWidth().heightIn(min = 40.dp).drawBehind(SeeAllRowTopBorder).pxTap(
                    onSeeAll
                ).padding(horizontal = 13.dp, vertical = 9.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "Ver todos os resultados →",
                    color = Px.primary,
                    fontSize = 13.12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        } else {
            // An empty result list shows only this localized message, with no see-all row.
            Text(
                text = t.t("common.noResults"),
                modifier = Modifier.fillMaxWidth().padding(14.dp),
                color = Px.textMuted,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
