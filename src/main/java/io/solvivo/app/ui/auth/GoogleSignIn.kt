package io.solvivo.app.ui.auth

import android.content.Context
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import kotlin.coroutines.cancellation.CancellationException

/** Outcome of asking the device's credential provider for a Google ID token. */
sealed class GoogleResult {
    data class Token(val idToken: String) : GoogleResult()
    data class Cancelled(val cause: Throwable?) : GoogleResult()
    data class Failure(val cause: Throwable?) : GoogleResult()
}

/** Google sign-in through androidx.credentials: the provider returns an ID token the backend verifies. */
object GoogleSignIn {
    /** OAuth web client the backend expects as the token's audience. */
    private const val SERVER_CLIENT_ID = "solvivo-web.apps.googleusercontent.com"

    suspend fun requestIdToken(context: Context): GoogleResult = try {
        val option = GetGoogleIdOption.Builder()
            .setServerClientId(SERVER_CLIENT_ID)
            .setFilterByAuthorizedAccounts(false)
            .build()
        val request = GetCredentialRequest.Builder().addCredentialOption(option).build()
        val cred = CredentialManager.create(context).getCredential(context, request).credential
        if (cred is CustomCredential && cred.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
            GoogleResult.Token(GoogleIdTokenCredential.createFrom(cred.data).idToken)
        } else {
            GoogleResult.Failure(IllegalStateException("unexpected credential ${cred.type}"))
        }
    } catch (e: GetCredentialCancellationException) {
        GoogleResult.Cancelled(e)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        GoogleResult.Failure(e)
    }

    /** Short technical reason appended to the user's message, e.g. " (NoCredentialException: …)". */
    fun debugReason(t: Throwable?): String =
        if (t == null) "" else " (${t.javaClass.simpleName}${t.message?.let { ": $it" } ?: ""})"
}
