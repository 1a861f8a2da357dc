/*
 * Function object that sets the shared showInfo flag to true through setShowInfo when invoked.
 */
package io.solvivo.app.ui.channels

import androidx.compose.runtime.MutableState

/** Opens the info screen. */
internal class ShowInfoAction(
    private val showInfo: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowInfo(showInfo, true)
    }
}
