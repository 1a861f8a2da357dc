/*
 * Draws the page header, whose title is the entry count followed by translated text; for example,
 * three entries give "3 " plus the myList.saved text.
 */
package io.solvivo.app.ui.mylist

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.data.model.MyListEntry
import io.solvivo.app.ui.common.PxPageHeader

internal class HeaderItem(
    private val translator: Translator,
    private val items: MutableState<List<MyListEntry>>,
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        // Reading items.value during composition makes the title recompose when the shared list
        // changes.
        PxPageHeader(
            title = "${items.value.size} ${translator.t("myList.saved")}",
        ) {
        }
    }
}
