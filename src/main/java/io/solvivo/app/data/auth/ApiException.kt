package io.solvivo.app.data.auth

import io.solvivo.app.data.network.NetworkModule
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import retrofit2.Response

/** A backend refusal: its error code (e.g. "AccountExistsUnlinked") and message, and the HTTP status. */
class ApiException(val error: String?, override val message: String?, val status: Int = 0) : Exception(message)

/** The body of a 2xx response; otherwise the backend's error body raised as [ApiException]. */
fun <T> Response<T>.bodyOrThrow(): T {
    throwIfFailed()
    return body() ?: throw ApiException(null, "Empty response (HTTP ${code()})", code())
}

/** Raises a non-2xx response's error body ({"error", "message"}) as [ApiException]. */
fun Response<*>.throwIfFailed() {
    if (isSuccessful) return
    val obj = runCatching {
        NetworkModule.json.parseToJsonElement(errorBody()?.string().orEmpty()) as? JsonObject
    }.getOrNull()
    fun str(key: String) = (obj?.get(key) as? JsonPrimitive)?.takeIf { it.isString }?.content
    throw ApiException(str("error"), str("message") ?: "HTTP ${code()}", code())
}
