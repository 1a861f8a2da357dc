/*
 * Draws the header row of the channel grid: a TV icon, a wrapping line of subtitle texts and a
 * tappable info icon. Each subtitle piece reads one of the MutableState fields passed to the
 * constructor, so the row recomposes whenever the total, selected category, category list, anime
 * flag or query changes. The info icon hands showInfo to ChannelsInfoClickHandler. The entry point
 * is an extension on LazyGridItemScope, so it has to be called inside a lazy grid item.
 */
package io.solvivo.app.ui.channels

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.solvivo.app.data.channels.ChannelCategory
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.ui.common.PxText
import io.solvivo.app.ui.common.pxTap
import io.solvivo.app.ui.theme.Px

/**
 * Holds state holders, not snapshots, so the caller owns the state and shares it with the click
 * and query handlers that write to it.
 */
internal class ChannelsHeaderItem(
    private val translator: Translator,
    private val grandTotal: MutableState<Int>,
    private val selectedCategory: MutableState<String?>,
    private val categories: MutableState<List<ChannelCategory>>,
    private val animeOnly: MutableState<Boolean>,
    private val query: MutableState<String>,
    private val showInfo: MutableState<Boolean>,
) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun LazyGridItemScope.invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Icon(Icons.Filled.LiveTv, null, Modifier.size(24.dp), tint = Px.primary)
            // FlowRow переносит подписи на следующую строку, если они не
            // помещаются в одну. verticalArrangement = Center центрирует строки.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.Center,
                maxItemsInEachRow = Int.MAX_VALUE,
            ) {
                // The "%,d" pattern groups digits using the default locale, so 12345 shows as
                // "12,345" in an English locale, followed by the translated label.
                Text(
                    text = "%,d %s".format(grandTotal.value, translator.t("channels.available")),
                    style = PxText.PageSubtitle,
                )
                // Когда категория активна — добавляем её название к счётчику
                // через интерпункт; без найденной категории показываем slug.
                selectedCategory.value?.let { slug ->
                    val catName = categories.value.firstOrNull { it.slug == slug }?.name ?: slug
                    // Suppose slug "news" is missing from categories. The elvis fallback then
                    // shows the raw "· news" text instead of a name.
                    Text(
                        text = "· $catName",
                        style = PxText.PageSubtitle.copy(color = Px.primary),
                    )
                }
                // Подпись anime-фильтра показывается только при пустом поиске
                // и без выбранной категории.
                if (animeOnly.value &&
                    query.value.isBlank() &&
                    selectedCategory.value == null
                ) {
                    // This suffix and the category suffix never show together, because this branch
                    // requires selectedCategory to be null.
                    Text(
                        text = "· ${translator.t("channels.filterAnime")}",
                        style = PxText.PageSubtitle.copy(color = Px.primary),
                    )
                }
            }
            // The handler is remembered with no keys, so pxTap gets the same instance on every
            // recomposition, bound to the showInfo from the first composition.
            Icon(
                imageVector = Icons.Outlined.Info,
                contentDescription = translator.t("channels.infoTitle"),
                modifier = Modifier
                    .size(16.dp)
                    .pxTap(onClick = remember { ChannelsInfoClickHandler(showInfo) }),
                tint = Px.textMuted,
            )
        }
    }
}
