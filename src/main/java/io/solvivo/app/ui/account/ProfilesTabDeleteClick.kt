/*
 * Stores the given profile's id in confirmDeleteId; this click itself deletes nothing.
 */
package io.solvivo.app.ui.account

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.model.Profile

internal class ProfilesTabDeleteClick(
    private val profile: Profile,
    private val confirmDeleteId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        confirmDeleteId.value = profile.id
    }
}
