/*
 * Draws the channel screen's filter controls inside one lazy-grid cell. It reads and writes
 * MutableState objects that the caller owns, so the same state can drive both this bar and
 * anything else that reads it. The controls wrap across rows as width allows. Search edits and
 * category picks go to handler objects built once through remember, while the anime toggle writes
 * its three states inline.
 */
package io.solvivo.app.ui.channels

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.solvivo.app.data.channels.ChannelCategory
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.ui.common.pxTap
import io.solvivo.app.ui.theme.Px

/** The filter bar as a grid item: search field, category dropdown and,
 *  while the query is blank, the anime filter toggle. */
internal class ChannelsScreenHeaderItem(
    private val translator: Translator,
    private val query: MutableState<String>,
    private val searching: MutableState<Boolean>,
    private val categories: MutableState<List<ChannelCategory>>,
    private val selectedCategory: MutableState<String?>,
    private val animeOnly: MutableState<Boolean>
) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        // Spacing of 10dp applies between controls in a row and between wrapped rows.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp)
        ) {
            // Width stays between 220dp and 380dp, and fillMaxWidth pushes it toward 380dp when
            // the row has room. The change handler is remembered without keys, so it keeps the
            // query state it first captured.
            ChannelSearchField(
                value = query.value,
                searching = searching.value,
                placeholder = translator.t("search.placeholder"),
                onValueChange = remember { ChannelsQueryChangeHandler(query) },
                modifier = Modifier.widthIn(min = 220.dp, max = 380.dp).fillMaxWidth()
            )

            // The dropdown is left out entirely while the category list is empty.
            if (categories.value.isNotEmpty()) {
                CategoryDropdown(
                    categories = categories.value,
                    selectedName = selectedCategory.value,
                    // Clears the query and the anime filter: one filter at a time.
                    onSelect = remember { ChannelsCategoryClickHandler(query, selectedCategory, animeOnly) }
                )
            }

            // Typing any non-blank text removes the toggle, but a query of only spaces still
            // counts as blank and keeps it.
            if (query.value.isBlank()) {
                // A selected category overrides the highlight: with animeOnly true and a category
                // chosen, the toggle renders as inactive with the filterAll label.
                val active = animeOnly.value && selectedCategory.value == null
                Box(
                    modifier = Modifier
                        .height(38.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(if (active) Color(0x1AE50914) else Px.cardBg)
                        .border(1.dp, if (active) Px.primary else Px.border, RoundedCornerShape(8.dp))
                        .pxTap(onClick = remember {
                            {
                                // Emptying the query matters only for whitespace-only text, since
                                // the toggle is hidden otherwise. Clearing the category lets the
                                // flipped animeOnly value alone decide the highlight.
                                query.value = ""
                                animeOnly.value = !animeOnly.value
                                selectedCategory.value = null
                            }
                        })
                        .padding(horizontal = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = translator.t(if (active) "channels.filterAnime" else "channels.filterAll"),
                        color = if (active) Px.primary else Px.textLight,
                        fontSize = 13.2.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
