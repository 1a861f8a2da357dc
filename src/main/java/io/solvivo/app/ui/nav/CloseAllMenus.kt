/*
 * Hides the user menu, language menu and search dropdown together by setting all three shared
 * flags to false.
 */
package io.solvivo.app.ui.nav

import androidx.compose.runtime.MutableState

/** Сброс всех поповеров. */
internal class CloseAllMenus(
    private val userMenuOpen: MutableState<Boolean>,
    private val langMenuOpen: MutableState<Boolean>,
    private val showDrop: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        userMenuOpen.value = false; langMenuOpen.value = false; showDrop.value = false
    }
}
