/*
 * Sets the shared failed flag to true and touches nothing else.
 */
package io.solvivo.app.ui.webview

import androidx.compose.runtime.MutableState

internal class SetFailedAction(private val failedDelegate: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        failedDelegate.value = true
    }
}
