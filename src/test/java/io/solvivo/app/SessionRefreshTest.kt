package io.solvivo.app

import androidx.lifecycle.Lifecycle
import org.junit.Test

/** When the app comes back to the foreground, the home shell refreshes the session from the backend. */
class SessionRefreshTest : AppTest() {
    @Test
    fun resumeRefreshesSession() {
        val u = signUp()
        val first = app.authRepository.state.value.token
        val scenario = launch()
        waitText("Buscar títulos")
        // The shell's first resume already refreshed once.
        waitRefreshed(first)
        val token = app.authRepository.state.value.token
        synchronized(backend.store) { backend.store.account(u)!!.name = "Bia Mudada" }
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        waitUntil(10_000) {
            app.authRepository.state.value.let { it.user?.name == "Bia Mudada" && it.token != token }
        }
    }
}
