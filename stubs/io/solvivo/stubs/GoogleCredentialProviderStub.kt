// Stands in for Google's sign-in credential provider (the Google ID provider that Play services plugs
// into androidx.credentials): it answers a Google ID option with an ID token for the device's Google
// account, issued by GoogleIdTokens so that the backend stand-in verifies it like any other.
package io.solvivo.stubs

import android.accounts.AccountManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.CancellationSignal
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialUnsupportedException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executor
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowServiceManager

/**
 * Found by androidx.credentials' CredentialProviderFactory through the provider meta-data of a
 * service in the app's package, and built through its (Context) constructor.
 */
class GoogleCredentialProviderStub(private val context: Context) : CredentialProvider {
    override fun isAvailableOnDevice() = true

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val wantsGoogleId = request.credentialOptions.any { it.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL }
        val accounts = AccountManager.get(context)
        // The first Google account on the device stands for the one the user picks.
        val account = accounts.getAccountsByType(GOOGLE_ACCOUNT_TYPE).firstOrNull()
        executor.execute {
            when {
                cancellationSignal?.isCanceled == true -> callback.onError(GetCredentialCancellationException("cancelled"))
                !wantsGoogleId -> callback.onError(GetCredentialUnsupportedException("only Google ID tokens"))
                account == null -> callback.onError(NoCredentialException("no Google account on this device"))
                else -> {
                    val name = accounts.getUserData(account, KEY_NAME) ?: account.name.substringBefore('@')
                    val credential = GoogleIdTokenCredential.Builder()
                        .setId(account.name)
                        .setDisplayName(name)
                        .setIdToken(GoogleIdTokens.issue(account.name, name))
                        .build()
                    callback.onResult(GetCredentialResponse(credential))
                }
            }
        }
    }

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) = executor.execute { callback.onError(CreateCredentialUnsupportedException("Google ID tokens are only read")) }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) = executor.execute { callback.onResult(null) }

    companion object {
        const val GOOGLE_ACCOUNT_TYPE = "com.google"

        /** User data key of an account's display name. */
        const val KEY_NAME = "name"

        /**
         * Plugs the stand-in into [context]'s package the way a provider library's manifest does (a
         * service carrying the CREDENTIAL_PROVIDER_KEY meta-data). On API 34+ the factory only falls
         * back to such a provider when the framework's credential service is missing; Robolectric
         * serves one, so it is switched off here. Call it in each test before anything asks a context
         * for that service (a context keeps the first answer).
         */
        fun install(context: Context) {
            ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
            Shadows.shadowOf(context.packageManager).addOrUpdateService(ServiceInfo().apply {
                packageName = context.packageName
                name = "$packageName.CredentialProviderMetadataHolder"
                applicationInfo = context.applicationInfo
                metaData = Bundle().apply {
                    putString("androidx.credentials.CREDENTIAL_PROVIDER_KEY", GoogleCredentialProviderStub::class.java.name)
                }
            })
        }
    }
}
