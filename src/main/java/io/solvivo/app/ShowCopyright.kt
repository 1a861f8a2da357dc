package io.solvivo.app

import androidx.compose.runtime.MutableState

internal class ShowCopyright(
    private val showCopyright: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Repeated calls leave the flag true, and nothing here resets it.
     */
    override fun invoke() {
        showCopyright.value = true
    }
}
