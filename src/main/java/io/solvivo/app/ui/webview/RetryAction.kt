/*
 * Resets shared load state for another attempt. It clears failure, page and content readiness and
 * the hub-content flag, and zeroes progress. It then increments the attempt counter, for example
 * from 2 to 3, so every invocation yields a new attempt value.
 */
package io.solvivo.app.ui.webview

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class RetryAction(
    private val failedDelegate: MutableState<Boolean>,
    private val pageReadyDelegate: MutableState<Boolean>,
    private val contentReadyDelegate: MutableState<Boolean>,
    private val hubContentSeenDelegate: MutableState<Boolean>,
    private val progressDelegate: MutableIntState,
    private val attemptDelegate: MutableIntState
) : () -> Unit {
    override fun invoke() {
        failedDelegate.value = false
        pageReadyDelegate.value = false
        contentReadyDelegate.value = false
        hubContentSeenDelegate.value = false
        progressDelegate.intValue = 0
        attemptDelegate.intValue += 1
    }
}
