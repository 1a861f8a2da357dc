package io.solvivo.app

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import io.solvivo.stubs.BackendStub
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.atomic.AtomicInteger

/** The backend stand-in for the whole run, on a free loopback port; the app's hosts point at it. */
object Backend {
    val stub: BackendStub = BackendStub.start().also { System.setProperty("solvivo.backend", it.baseUrl) }
    private val seq = AtomicInteger()

    /** A username no other test uses. */
    fun newUsername() = "user${System.nanoTime() % 100000}n${seq.incrementAndGet()}"
}

/** Base of the tests that run the app as a user does: MainActivity under Robolectric against [Backend]. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    val backend = Backend.stub
    val app: SolviVoApp get() = ApplicationProvider.getApplicationContext()

    /** Each test starts signed out, with Portuguese chosen (after the stored session is read, so it cannot come back). */
    @Before
    fun cleanSlate() = runBlocking {
        app.authRepository.state.first { it.hydrated }
        app.authRepository.logout()
        app.languageManager.setLanguage("pt")
    }

    /** Registers a new account through the app's repository, which signs it in; returns its username. */
    fun signUp(name: String = "Ana Teste"): String = Backend.newUsername().also { u ->
        runBlocking { app.authRepository.register(name, u, "$u@mail.test", "segredo123") }
    }

    /** Runs [block] while the backend refuses [username]'s profile requests (its profiles are gone), then restores them. */
    protected fun <T> withoutProfiles(username: String, block: () -> T): T {
        val acc = backend.store.account(username)!!
        val kept = synchronized(backend.store) { acc.profiles.toList().also { acc.profiles.clear() } }
        try { return block() } finally { synchronized(backend.store) { acc.profiles += kept } }
    }

    /**
     * The backend's session that the app's token opens. The shell refreshes the session when it opens,
     * and the token it replaced stays valid, so either one names the session.
     */
    fun appSession() = synchronized(backend.store) {
        val held = app.authRepository.state.value.token
        backend.store.sessions.firstOrNull { it.token == held || it.previous == held }
    }

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    /** Launches signed in as [user] (terms notice already dismissed) and opens the sidebar's [entry]. */
    fun launchAt(user: String, entry: String): ActivityScenario<MainActivity> {
        synchronized(backend.store) { backend.store.account(user)!!.disclaimerDismissed = true }
        return launch().also {
            waitText("Buscar títulos")
            compose.onNodeWithContentDescription("Menu").performClick()
            compose.onNodeWithText(entry).performScrollTo().performClick()
        }
    }

    /**
     * Waits until [condition] holds. The effects' clock is the test's, which moves only while Compose
     * is busy: each check moves it one frame, so a pause that an effect waits out passes as on a device.
     */
    fun waitUntil(ms: Long = 10_000, condition: () -> Boolean) = compose.waitUntil(ms) {
        compose.mainClock.advanceTimeByFrame()
        condition()
    }

    /** Waits until the shell's refresh on resume has replaced [token], so closing the screen can't cut it off midway. */
    fun waitRefreshed(token: String?) = waitUntil { app.authRepository.state.value.token != token }

    /** Waits until a node shows [text]; on a timeout, the failure tells what the screen showed instead. */
    fun waitText(text: String, substring: Boolean = false, ms: Long = 10_000) = try {
        waitUntil(ms) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: ComposeTimeoutException) {
        throw AssertionError("\"$text\" not shown; the screen shows: ${screenText()}", e)
    }

    /** Every text on the screen (each window, dialogs last), in tree order. */
    fun screenText(): List<String> {
        fun walk(n: SemanticsNode): List<String> =
            (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
                (n.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) } ?: emptyList()) +
                n.children.flatMap(::walk)
        return compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap(::walk)
    }
}
