package io.solvivo.app.data.network

import io.solvivo.app.data.model.PaymentPlan
import io.solvivo.app.data.model.Plan
import io.solvivo.app.data.model.Profile
import io.solvivo.app.data.model.User
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Account and session endpoints on [Hosts.API_CORE]. Every call but the sign-in ones carries the
 * session's bearer token; a failure answers with a JSON body {"error": "...", "message": "..."}.
 */
internal interface AuthApi {
    /** Signs in with username and password; returns the session ([AuthResponse]). */
    @POST("/auth/login")
    suspend fun login(@Body body: LoginBody): Response<AuthResponse>

    /** Creates the account and signs it in; returns the session ([AuthResponse]). */
    @POST("/auth/register")
    suspend fun register(@Body body: RegisterBody): Response<AuthResponse>

    /** Signs in with a Google ID token; returns the session, or error "AccountExistsUnlinked" for an e-mail whose account has no Google link. */
    @POST("/auth/google")
    suspend fun google(@Body body: GoogleCredentialBody): Response<AuthResponse>

    /** Trades the refresh token (when null, the session cookie) for new tokens; returns the session. */
    @POST("/auth/refresh")
    suspend fun refresh(@Body body: RefreshBody): Response<AuthResponse>

    /** Ends the session on the server (revokes the refresh token); empty body. */
    @POST("/auth/logout")
    suspend fun logout(@Body body: RefreshBody): Response<Unit>

    /** Returns the signed-in user with plan, profiles and active profile ([MeResponse]). */
    @GET("/me")
    suspend fun me(): Response<MeResponse>

    /** Updates the user's name and/or e-mail (null fields unchanged); returns the updated [User]. */
    @PATCH("/me")
    suspend fun updateMe(@Body body: UpdateMeBody): Response<User>

    /** Changes the password after checking the current one; empty body. */
    @POST("/me/password")
    suspend fun changePassword(@Body body: ChangePasswordBody): Response<Unit>

    /** Stores the account's UI language; empty body. */
    @PUT("/me/language")
    suspend fun setLanguage(@Body body: LanguageBody): Response<Unit>

    /** Makes a profile of this account the active one; empty body. */
    @PUT("/me/active-profile")
    suspend fun setActiveProfile(@Body body: ActiveProfileBody): Response<Unit>

    /** Creates a profile; returns it. */
    @POST("/profiles")
    suspend fun createProfile(@Body body: ProfileBody): Response<Profile>

    /** Renames a profile or changes its kid mode; returns it. */
    @PUT("/profiles/{id}")
    suspend fun updateProfile(@Path("id") id: String, @Body body: ProfileBody): Response<Profile>

    /** Deletes a profile; empty body. */
    @DELETE("/profiles/{id}")
    suspend fun deleteProfile(@Path("id") id: String): Response<Unit>

    /** Returns the plans on sale ([PaymentPlan] list). */
    @GET("/plans")
    suspend fun plans(): Response<List<PaymentPlan>>

    /** Returns the account's UI flags ([UserFlags]). */
    @GET("/me/flags")
    suspend fun flags(): Response<UserFlags>

    /** Sets the flags given (absent ones stay as they are); returns all flags. */
    @PATCH("/me/flags")
    suspend fun updateFlags(@Body body: UserFlags): Response<UserFlags>
}

@Serializable
data class LoginBody(val username: String, val password: String)

@Serializable
data class ChangePasswordBody(val currentPassword: String, val newPassword: String)

@Serializable
data class LanguageBody(val language: String)

@Serializable
data class ActiveProfileBody(val profileId: String)

/** A session: the bearer token, the refresh token and (from login/register/google) the user. */
@Serializable
data class AuthResponse(
    val token: String,
    @SerialName("refresh_token") val refreshToken: String? = null,
    val user: User? = null,
)

@Serializable
data class MeResponse(
    val user: User,
    val plan: Plan? = null,
    val profiles: List<Profile> = emptyList(),
    val activeProfileId: String? = null,
)

/** Per-account UI flags; plansModalLastSeen is the day ("yyyy-MM-dd") the plans notice was last shown. */
@Serializable
data class UserFlags(
    val disclaimerDismissed: Boolean? = null,
    val pixelGreeted: Boolean? = null,
    val plansModalLastSeen: String? = null,
)
