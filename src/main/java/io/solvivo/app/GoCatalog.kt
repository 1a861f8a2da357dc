/*
 * A no-argument callback that switches the shared destination state to MainDest.CATALOG when
 * invoked.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState
import io.solvivo.app.ui.nav.MainDest

internal class GoCatalog(
    private val current: MutableState<MainDest>,
) : () -> Unit {
    override fun invoke() {
        current.value = MainDest.CATALOG
    }
}
