/*
 * Builds a callback that raises the saving flag, then changes the password in a coroutine. The
 * saving flag is reset in every outcome.
 */
package io.solvivo.app.ui.account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.solvivo.app.data.auth.AuthRepository
import io.solvivo.app.data.i18n.Translator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Changes the password. On success the fields are cleared and, after a
 * 1.5s pause, the user is logged out.
 */
@Composable
internal fun SecurityTabChangePassword(
    coroutineScope: CoroutineScope,
    saving: MutableState<Boolean>,
    authRepository: AuthRepository,
    toast: (String) -> Unit,
    t: Translator,
    onForcedLogout: () -> Unit,
    current: MutableState<String>,
    newPassword: MutableState<String>,
): () -> Unit = {
    saving.value = true
    coroutineScope.launch {
        try {
            // Both field values are read when the coroutine runs, not when the callback was built.
            authRepository.changePassword(current.value, newPassword.value)
            toast(t.t("account.passwordChanged"))
            current.value = ""
            newPassword.value = ""
            // Logout and the forced-logout callback run only after this 1500 ms pause.
            delay(1500L)
            authRepository.logout()
            onForcedLogout()
        } catch (e: Exception) {
            // Any failure, including one from logout, shows the generic error rather than the
            // exception message.
            toast(t.t("common.error"))
        } finally {
            saving.value = false
        }
    }
}
