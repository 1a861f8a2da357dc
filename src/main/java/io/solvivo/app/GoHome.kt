/*
 * A no-argument callback that sets the shared destination state to MainDest.HOME when invoked.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState
import io.solvivo.app.ui.nav.MainDest

internal class GoHome(
    private val current: MutableState<MainDest>,
) : () -> Unit {
    override fun invoke() {
        current.value = MainDest.HOME
    }
}
