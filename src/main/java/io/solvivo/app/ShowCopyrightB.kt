package io.solvivo.app

import androidx.compose.runtime.MutableState

internal class ShowCopyrightB(
    private val showCopyright: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Only sets the flag, and this class never sets it back to false.
     */
    override fun invoke() {
        showCopyright.value = true
    }
}
