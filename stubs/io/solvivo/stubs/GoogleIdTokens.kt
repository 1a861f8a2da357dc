// Stands in for Google sign-in's ID tokens: issues a signed token for a test account and verifies it, so the
// backend stand-in's /auth/google accepts the tokens issued here and refuses any other.
package io.solvivo.stubs

import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object GoogleIdTokens {
    // One key for every process, so a token issued in the app's process verifies in a standalone server too.
    private val key = SecretKeySpec("solvivo-google-stand-in".toByteArray(), "HmacSHA256")
    private val b64 = Base64.getUrlEncoder().withoutPadding()

    private fun sign(payload: String) = b64.encodeToString(Mac.getInstance("HmacSHA256").apply { init(key) }.doFinal(payload.toByteArray()))

    /** An ID token for the Google account [email] named [name]: base64url claims, a dot, their signature. */
    fun issue(email: String, name: String): String {
        val payload = b64.encodeToString(o("email" to email, "name" to name, "iat" to System.currentTimeMillis()).toString().toByteArray())
        return "$payload.${sign(payload)}"
    }

    /** The (email, name) of a token issued by [issue], or null for any other string. */
    fun verify(token: String): Pair<String, String>? {
        val payload = token.substringBefore('.', "")
        if (payload.isEmpty() || sign(payload) != token.substringAfter('.')) return null
        val claims = runCatching { Json.parseToJsonElement(Base64.getUrlDecoder().decode(payload).decodeToString()).jsonObject }.getOrNull() ?: return null
        return (claims["email"]?.jsonPrimitive?.content ?: return null) to (claims["name"]?.jsonPrimitive?.content ?: "")
    }
}
