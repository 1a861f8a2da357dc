/*
 * Click callback that writes its language's code into the shared selection state, which the
 * continue action later reads.
 */
package io.solvivo.app.ui.modals

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.i18n.Language

internal class LanguageChoiceSelectAction(private val lang: Language, private val selected: MutableState<String>) : () -> Unit {
    override operator fun invoke() {
        selected.value = lang.code
    }
}
