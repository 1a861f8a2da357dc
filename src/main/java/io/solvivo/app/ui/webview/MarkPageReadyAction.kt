/*
 * Marks the page ready only while no failure is recorded, so a failed load never shows as ready.
 */
package io.solvivo.app.ui.webview

import androidx.compose.runtime.MutableState

internal class MarkPageReadyAction(
    private val failedDelegate: MutableState<Boolean>,
    private val pageReadyDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!failedDelegate.value) pageReadyDelegate.value = true
    }
}
