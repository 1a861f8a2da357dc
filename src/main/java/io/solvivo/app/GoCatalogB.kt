/*
 * A no-argument callback that writes MainDest.CATALOG into the shared destination state when
 * called.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState
import io.solvivo.app.ui.nav.MainDest

internal class GoCatalogB(
    private val current: MutableState<MainDest>,
) : () -> Unit {
    override fun invoke() {
        current.value = MainDest.CATALOG
    }
}
