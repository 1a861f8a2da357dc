/*
 * Draws one selectable season chip; tapping it writes that season's index into the shared
 * active-season state.
 */
package io.solvivo.app.ui.watch

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.data.model.ContentDetail

@Composable
internal fun LazyItemScope.SeasonItem(
    i: Int,
    t: Translator,
    d: ContentDetail,
    activeSeason: MutableIntState,
) {
    // A season with no number falls back to its 1-based position, so index 0 reads 1.
    SeasonChip(t.t("content.season") + " " + (d.seasons.get(i).number ?: (i + 1)),
        i == activeSeason.intValue, remember(activeSeason, i) { { activeSeason.intValue = i } })
}
