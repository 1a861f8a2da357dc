package io.solvivo.app.data

import io.solvivo.app.AppTest
import io.solvivo.app.data.auth.ApiException
import io.solvivo.app.data.auth.AuthRepository
import io.solvivo.app.data.network.RefreshBody
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/** The session's rules: the stored session, its refresh, and backend refusals. */
class AuthRepositoryTest : AppTest() {
    /** A new repository over the same context, as after a restart, once it has read the stored session. */
    private fun restart() = AuthRepository(app, app.ioScope).also { r ->
        runBlocking { withTimeout(5_000) { r.state.first { it.hydrated } } }
    }

    /** The backend's session of the signed-in token. */
    private fun session(token: String?) = synchronized(backend.store) { backend.store.sessions.first { it.token == token } }

    @Test
    fun sessionSurvivesRestartAndLogoutClearsIt() = runBlocking {
        val u = signUp()
        val before = app.authRepository.state.value
        val after = restart()
        assertEquals(before.token, after.state.value.token)
        assertEquals(u, after.state.value.user?.username)
        assertEquals(before.activeProfileId, after.state.value.activeProfileId)
        after.logout()
        assertNull(after.state.value.token)
        assertNull(restart().state.value.token)
        assertTrue(synchronized(backend.store) { backend.store.sessions.none { it.token == before.token } })
    }

    @Test
    fun refreshRenewsTokensWithTheRefreshToken() = runBlocking {
        signUp()
        val repo = app.authRepository
        val s = session(repo.state.value.token)
        val oldRefresh = s.refresh
        // The access token is no longer known: only the refresh token can renew the session.
        synchronized(backend.store) { s.token = "expired" }
        assertTrue(repo.refreshSession())
        assertEquals(s.token, repo.state.value.token)
        assertTrue(s.refresh != oldRefresh)
        // A used refresh token is refused, which signs out.
        assertFalse(repo.refreshSession(RefreshBody(oldRefresh)))
        assertNull(repo.state.value.token)
    }

    @Test
    fun backendErrorReachesCallerAsApiException() = runBlocking {
        val u = signUp()
        app.authRepository.logout()
        try {
            app.authRepository.login(u, "errada123")
            fail("login with a wrong password passed")
        } catch (e: ApiException) {
            assertEquals("InvalidCredentials", e.error)
            assertEquals("Usuário ou senha incorretos.", e.message)
        }
    }
}
