/*
 * Click callback that hands onContinue the selection state's value, read when invoked rather than
 * when constructed.
 */
package io.solvivo.app.ui.modals

import androidx.compose.runtime.MutableState

internal class LanguageChoiceContinueAction(private val onContinue: (String) -> Unit, private val selected: MutableState<String>) : () -> Unit {
    override operator fun invoke() {
        onContinue(selected.value)
    }
}
