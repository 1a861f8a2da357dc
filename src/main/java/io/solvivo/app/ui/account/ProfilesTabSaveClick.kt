/*
 * Click handler for the profile form that sets saving and starts ProfilesTabSaveCoroutine, which
 * decides between create and update and clears saving when done.
 */
package io.solvivo.app.ui.account

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.auth.AuthRepository
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.data.model.Profile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ProfilesTabSaveClick(
    private val scope: CoroutineScope,
    private val saving: MutableState<Boolean>,
    private val authRepository: AuthRepository,
    private val toast: (String) -> Unit,
    private val t: Translator,
    private val editing: MutableState<Profile?>,
    private val formName: MutableState<String>,
    private val formKid: MutableState<Boolean>,
    private val formOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Unlike ProfileTabSaveClick there is no check first, so a blank name still reaches the
        // coroutine.
        saving.value = true
        scope.launch {
            ProfilesTabSaveCoroutine(
                authRepository,
                toast,
                t,
                editing,
                formName,
                formKid,
                formOpen,
                saving,
            ).invoke()
        }
    }
}
