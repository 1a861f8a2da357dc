/*
 * Shows the trending list as one grid item through TrendingCarousel, with the translated
 * home.trending label and bottom padding of sectionGap. The list is read from state here, so this
 * item recomposes whenever the trending value is replaced.
 */
package io.solvivo.app.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.data.model.ContentItem
import io.solvivo.app.ui.common.MyListUi

@Composable
internal fun LazyGridItemScope.TrendingSection(
    t: Translator,
    sectionGap: Dp,
    onOpenContent: (String) -> Unit,
    myList: MyListUi,
    trending: MutableState<List<ContentItem>>
) {
    TrendingCarousel(
        items = trending.value,
        label = t.t("home.trending"),
        onOpenContent = onOpenContent,
        myList = myList,
        modifier = Modifier.padding(bottom = sectionGap)
    )
}
