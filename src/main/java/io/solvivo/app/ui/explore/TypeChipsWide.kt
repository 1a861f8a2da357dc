/*
 * Composable that lays out a FilterChip for each entry of visibleTypes, highlighting the one that
 * matches typeState.
 */
package io.solvivo.app.ui.explore

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.solvivo.app.data.i18n.Translator

internal class TypeChipsWide(
    private val visibleTypes: List<String>,
    private val t: Translator,
    private val typeState: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The label key is catalog.allTypes for "all" and catalog.<type> otherwise; clicking a
        // chip sets typeState to that type through SetTypeAction.
        visibleTypes.forEach { tp ->
            FilterChip(label = t.t("catalog.${if (tp == "all") "allTypes" else tp}"),
                selected = typeState.value == tp,
                onClick = SetTypeAction(tp, typeState),
            )
        }
    }
}
