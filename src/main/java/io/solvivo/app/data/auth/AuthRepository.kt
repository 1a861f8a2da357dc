package io.solvivo.app.data.auth

import android.content.Context
import android.util.Log
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import io.solvivo.app.data.model.Plan
import io.solvivo.app.data.model.Profile
import io.solvivo.app.data.model.User
import io.solvivo.app.data.model.PaymentPlan
import io.solvivo.app.data.network.ActiveProfileBody
import io.solvivo.app.data.network.AuthApi
import io.solvivo.app.data.network.AuthResponse
import io.solvivo.app.data.network.ChangePasswordBody
import io.solvivo.app.data.network.GoogleCredentialBody
import io.solvivo.app.data.network.LanguageBody
import io.solvivo.app.data.network.LoginBody
import io.solvivo.app.data.network.NetworkModule
import io.solvivo.app.data.network.ProfileBody
import io.solvivo.app.data.network.RefreshBody
import io.solvivo.app.data.network.RegisterBody
import io.solvivo.app.data.network.UpdateMeBody
import io.solvivo.app.data.network.UserFlags
import io.solvivo.app.data.prefs.SessionFlags
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

private val Context.sessionDataStore by preferencesDataStore(name = "session")
private val KEY_SESSION = stringPreferencesKey("session")
private val KEY_REFRESH = stringPreferencesKey("refresh_token")

/** The signed-in session as the UI sees it; [hydrated] turns true once the stored session is read. */
@Serializable
data class AuthState(
    @Transient val hydrated: Boolean = false,
    val token: String? = null,
    val user: User? = null,
    val plan: Plan? = null,
    val profiles: List<Profile> = emptyList(),
    val activeProfileId: String? = null,
)

/**
 * The account and its session: sign-in, tokens, /me, profiles and per-account flags. The session is
 * kept in a preferences DataStore, so a restart comes back signed in. Calls the UI fires without
 * waiting for an answer (refresh, profile switch, flags, logout) never throw; the others raise the
 * backend's refusal as [ApiException].
 */
class AuthRepository(context: Context, scope: CoroutineScope) {
    private val store = context.applicationContext.sessionDataStore
    // Built on first use, so a backend set after the app starts (tests) is the one called.
    private val api by lazy { NetworkModule.create(AuthApi::class.java) }
    private val _state = MutableStateFlow(AuthState())
    val state: StateFlow<AuthState> = _state
    private var refreshToken: String? = null
    private var meLoaded = false

    init {
        NetworkModule.tokenProvider = { _state.value.token }
        scope.launch {
            val prefs = store.data.first()
            refreshToken = prefs[KEY_REFRESH]
            val saved = prefs[KEY_SESSION]?.let { quiet { NetworkModule.json.decodeFromString<AuthState>(it) } }
            _state.value = (saved ?: AuthState()).copy(hydrated = true)
        }
    }

    suspend fun login(username: String, password: String) = signIn(api.login(LoginBody(username, password)).bodyOrThrow())

    suspend fun register(name: String, username: String, email: String, password: String) =
        signIn(api.register(RegisterBody(name, username, email.ifBlank { null }, password)).bodyOrThrow())

    suspend fun loginWithGoogleCredential(idToken: String) =
        signIn(api.google(GoogleCredentialBody(idToken)).bodyOrThrow())

    /** Ends the session on the server when it can, and always here. */
    suspend fun logout() {
        if (_state.value.token != null) quiet { api.logout(RefreshBody(refreshToken)).throwIfFailed() }
        clear()
    }

    /**
     * Renews the tokens with [body] (by default the stored refresh token; a null token lets the
     * session cookie speak), then reloads /me. A refused refresh (401) signs out. True on success.
     */
    suspend fun refreshSession(body: RefreshBody = RefreshBody(refreshToken)): Boolean = quiet {
        val res = api.refresh(body)
        if (res.code() == 401) {
            clear()
            return@quiet false
        }
        val auth = res.bodyOrThrow()
        save(_state.value.copy(token = auth.token, user = auth.user ?: _state.value.user), auth.refreshToken ?: refreshToken)
        fetchMe(true)
    } ?: false

    suspend fun refreshOnResume(): Boolean = refreshSession()

    /**
     * Loads the user, plan and profiles, unless already loaded and not [force]d. Signed in by
     * cookie only (hub sheet), the cookie is traded for tokens first. A 401 signs out. True on success.
     */
    suspend fun fetchMe(force: Boolean = false): Boolean {
        if (meLoaded && !force) return true
        if (_state.value.token == null) return refreshSession(RefreshBody(null))
        return quiet {
            val res = api.me()
            if (res.code() == 401) {
                clear()
                return@quiet false
            }
            val me = res.bodyOrThrow()
            save(_state.value.copy(user = me.user, plan = me.plan, profiles = me.profiles,
                activeProfileId = me.activeProfileId ?: _state.value.activeProfileId?.takeIf { id -> me.profiles.any { it.id == id } }))
            meLoaded = true
            true
        } ?: false
    }

    /** Makes [id] the active profile on the server, then here. True on success. */
    suspend fun switchProfile(id: String): Boolean = quiet {
        api.setActiveProfile(ActiveProfileBody(id)).throwIfFailed()
        save(_state.value.copy(activeProfileId = id))
        true
    } ?: false

    suspend fun setActiveProfile(id: String): Boolean = switchProfile(id)

    suspend fun createProfile(body: ProfileBody) {
        api.createProfile(body).bodyOrThrow()
        fetchMe(true)
    }

    suspend fun updateProfile(id: String, body: ProfileBody) {
        api.updateProfile(id, body).bodyOrThrow()
        fetchMe(true)
    }

    suspend fun deleteProfile(id: String) {
        api.deleteProfile(id).throwIfFailed()
        fetchMe(true)
    }

    suspend fun updateMe(body: UpdateMeBody) {
        val user = api.updateMe(body).bodyOrThrow()
        save(_state.value.copy(user = user))
    }

    suspend fun changePassword(current: String, new: String) =
        api.changePassword(ChangePasswordBody(current, new)).throwIfFailed()

    /** Stores the UI language on the account when signed in. True on success. */
    suspend fun setLanguageServerSide(code: String): Boolean =
        _state.value.token != null && quiet { api.setLanguage(LanguageBody(code)).throwIfFailed(); true } == true

    /** Forgets the loaded /me, so the next [fetchMe] asks the server for the paid plan. */
    fun invalidateMeCacheAfterPayment() {
        meLoaded = false
    }

    /** Reloads /me until the plan is a paid one or the attempts run out. True once it is. */
    suspend fun pollPlanUntilActive(attempts: Int = 10, intervalMs: Long = 3_000): Boolean {
        repeat(attempts) { i ->
            if (i > 0) delay(intervalMs)
            fetchMe(true)
            val planId = _state.value.plan?.id ?: _state.value.user?.planId
            if (!planId.isNullOrEmpty() && planId != "free") return true
        }
        return false
    }

    suspend fun paymentPlans(): List<PaymentPlan> = api.plans().bodyOrThrow()

    suspend fun plansModalLastSeen(): String? = flags()?.plansModalLastSeen

    suspend fun markPlansModalSeen(day: String) {
        flags(UserFlags(plansModalLastSeen = day))
    }

    suspend fun isDisclaimerDismissed(): Boolean = flags()?.disclaimerDismissed == true

    suspend fun markDisclaimerDismissed() = setDisclaimerDismissed(true)

    suspend fun setDisclaimerDismissed(dismissed: Boolean) {
        flags(UserFlags(disclaimerDismissed = dismissed))
    }

    suspend fun isPixelGreeted(): Boolean = flags()?.pixelGreeted == true

    suspend fun markPixelGreeted() {
        flags(UserFlags(pixelGreeted = true))
    }

    /** Reads the account's flags, or sets those in [patch]; null when the server can't be reached. */
    private suspend fun flags(patch: UserFlags? = null): UserFlags? =
        quiet { (if (patch == null) api.flags() else api.updateFlags(patch)).bodyOrThrow() }

    private suspend fun signIn(auth: AuthResponse) {
        meLoaded = false
        save(AuthState(hydrated = true, token = auth.token, user = auth.user), auth.refreshToken)
        fetchMe(true)
    }

    private suspend fun save(s: AuthState, refresh: String? = refreshToken) {
        _state.value = s
        refreshToken = refresh
        store.edit { p ->
            p[KEY_SESSION] = NetworkModule.json.encodeToString(AuthState.serializer(), s)
            if (refresh != null) p[KEY_REFRESH] = refresh else p.remove(KEY_REFRESH)
        }
    }

    private suspend fun clear() {
        _state.value = AuthState(hydrated = true)
        refreshToken = null
        meLoaded = false
        SessionFlags.disclaimerHandled = false
        NetworkModule.Jar.clear()
        store.edit { it.clear() }
    }

    /** Runs [block]; a failure is logged and gives null. */
    private inline fun <T> quiet(block: () -> T): T? = try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.w("AuthRepository", "request failed", e)
        null
    }
}
