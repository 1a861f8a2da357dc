/*
 * Runs Google sign-in end to end: sets busy, requests an ID token, sends it to the backend on the
 * IO dispatcher, and reports any failure to onError as a string before clearing busy.
 */
package io.solvivo.app.ui.auth

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState

import io.solvivo.app.data.auth.ApiException
import io.solvivo.app.data.auth.AuthRepository
import io.solvivo.app.data.i18n.Translator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal suspend fun runGoogleSignIn(
    context: Context,
    onError: (String) -> Unit,
    tr: Translator,
    busy: MutableState<Boolean>,
    repository: AuthRepository,
) {
    busy.value = true
    when (val r = GoogleSignIn.requestIdToken(context)) {
        is GoogleResult.Token -> {
            // NonCancellable lets the backend login finish even if the calling coroutine is
            // cancelled mid-request.
            val res = withContext(Dispatchers.IO + NonCancellable) {
                googleLogin(repository, r)
            }
            res.exceptionOrNull()?.let { e ->
                Log.e("SolviVoGoogle", "Backend recusou o login Google", e)
                // Only an AccountExistsUnlinked API error with a non-blank message is shown
                // verbatim; every other failure gets the translated text plus debugReason.
                val msg = if (
                    e is ApiException &&
                    e.error == "AccountExistsUnlinked" &&
                    !e.message.isNullOrBlank()
                ) {
                    e.message!!
                } else {
                    tr.t("hubAuth.googleLoginFailed") + GoogleSignIn.debugReason(e)
                }
                onError(msg)
            }
        }
        is GoogleResult.Cancelled ->
            onError(tr.t("hubAuth.googleLoginFailed") + GoogleSignIn.debugReason(r.cause))
        is GoogleResult.Failure ->
            onError(tr.t("hubAuth.googleLoginFailed") + GoogleSignIn.debugReason(r.cause))
    }
    busy.value = false
}
