/*
 * Flips the shared show-password flag each time it is invoked, as a callback.
 */
package io.solvivo.app.ui.auth

import androidx.compose.runtime.MutableState

internal class AuthFieldPasswordToggle(
    private val showPw: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPw.value = !showPw.value
    }
}
