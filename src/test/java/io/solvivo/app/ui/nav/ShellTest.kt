package io.solvivo.app.ui.nav

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties.EditableText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import io.solvivo.app.AppTest
import io.solvivo.app.MainActivity
import io.solvivo.app.data.model.ContentItem
import io.solvivo.stubs.Account
import io.solvivo.stubs.newId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The signed-in shell: sidebar, back, user menu, language menu, suggestions, outside taps. */
class ShellTest : AppTest() {
    private lateinit var acc: Account

    /** A fresh account past its disclaimer, [prep]ared on the stand-in, on Home. */
    private fun home(prep: Account.() -> Unit = {}): ActivityScenario<MainActivity> {
        val u = signUp()
        acc = synchronized(backend.store) { backend.store.account(u)!!.apply { disclaimerDismissed = true; prep() } }
        runBlocking { app.authRepository.fetchMe(true) }
        return launch().also { waitText("Em alta") }
    }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * With sub set, any text that contains the given text counts; otherwise only an exact match
     * does.
     */
    private fun shown(text: String, sub: Boolean = false) = screenText().any { if (sub) text in it else it == text }
    private fun gone(text: String) = waitUntil(10_000) { !shown(text) }
    private fun sidebar(label: String) { compose.onNodeWithContentDescription("Menu").performClick(); compose.onNodeWithText(label).performScrollTo().performClick() }
    /**
     * Goes through the activity's OnBackPressedDispatcher, the same path a system back press
     * takes.
     */
    private fun back(sc: ActivityScenario<MainActivity>) = sc.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun sidebarOpensEveryScreenAndBackReturnsHome() {
        val sc = home()
        val marks = listOf(
            "Catálogo" to "Populares", "TV ao vivo" to "canais disponíveis", "Minha lista" to "Sua lista está vazia",
            "Downloads" to "Downloads não incluídos", "Planos" to "Sobre o pagamento", "Conta" to "Minha conta",
            "Informações legais" to "Privacidade",
        )
        for ((label, mark) in marks) {
            sidebar(label)
            waitText(mark, substring = true)
            // Plans first shows a notice, so Continuar closes it and the test waits for the plan
            // list before going back.
            if (label == "Planos") { click("Continuar"); waitText("Plano atual") }
            back(sc)
            waitText("Em alta")
            // The mark must be gone after back, which shows that back left the screen and did not
            // just leave Home shown over it; the label names the failing screen.
            assertFalse(label, shown(mark, true))
        }
        // Search from the header, then back: Home again, and Search opened anew holds no query.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("farol")
        compose.onAllNodes(hasSetTextAction())[0].performImeAction()
        waitText("resultados para \"farol\"", substring = true)
        back(sc)
        waitText("Em alta")
        sidebar("Buscar")
        // With Search open there are two editable fields, the header's first and then Search's
        // own.
        waitUntil { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 2 }
        val fields = compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().map { it.config[EditableText].text }
        // Search's own field starts empty, so the earlier query did not carry over to the new
        // Search.
        assertEquals("", fields[1])
    }

    @Test
    fun switchingProfileReloadsItsContent() {
        val kids = io.solvivo.stubs.Profile(newId("p"), "Kids", true)
        home { profiles += kids }
        waitText("Vila Serena")
        // Opens the user menu, where the account's profiles are listed.
        click("A")
        click("Kids")
        gone("Vila Serena") // the kids profile's Home holds kids titles only
        waitText("Lâmina de Vento")
        assertEquals(kids.id, acc.activeProfile)
        assertEquals(kids.id, app.authRepository.state.value.activeProfileId)
    }

    @Test
    fun headerLanguageMenuChangesAndKeepsLanguage() {
        home()
        // The header's language button shows the current language code and opens the language
        // menu.
        click("PT")
        click("English")
        waitText("Search titles")
        waitText("Serene Village") // content in English too
        waitUntil { acc.lang == "en" }
        assertEquals("en", runBlocking { app.languageManager.languageCode.first() })
    }

    @Test
    fun uploadShowsWebOnlyNotice() {
        home()
        click("A")
        click("Enviar vídeo")
        waitText("Envio pelo site")
        click("Entendi")
        gone("Envio pelo site")
    }

    @Test
    fun signOutClearsSessionAndShowsLogin() {
        home()
        click("A")
        click("Sair")
        waitText("Entrar na conta")
        assertEquals(null, app.authRepository.state.value.token)
        assertTrue(synchronized(backend.store) { backend.store.sessions.none { it.account === acc } })
    }

    @Test
    fun outsideTapClosesOnlyOpenMenus() {
        home()
        click("PT")
        waitText("English")
        click("A") // outside the language menu: it closes, and the tapped avatar still opens its menu
        waitText("Sair")
        assertFalse(shown("English"))
        click("PERFIS") // inside the user menu: it stays
        assertTrue(shown("Sair"))
        compose.onAllNodes(hasSetTextAction())[0].performClick() // the header's search box, outside the menu
        gone("Sair")
        assertFalse(shown("English"))
    }

    @Test
    fun suggestionsWaitForDebounceAndBlankClearsAtOnce() = runTest {
        val asked = mutableListOf<String>()
        val hit = listOf(ContentItem("m1", "O Farol do Norte"))
        val q = mutableStateOf("fa")
        val results = mutableStateOf(emptyList<ContentItem>())
        val drop = mutableStateOf(false)
        // asked records every query the lookup is called with, and the lookup always answers with
        // hit.
        val s = SearchSuggestions({ asked += it; hit }, q, results, drop, mutableStateOf(false))
        val job = launch { s(this) }
        // At 349 ms nothing has been asked yet. The query then becomes farol, and by 351 ms the
        // one call has gone out with the current value. So the wait ends between 349 and 351 ms
        // and asks the query as it stands then, which means fa is never asked.
        advanceTimeBy(349)
        runCurrent()
        assertTrue(asked.isEmpty())
        q.value = "farol"
        advanceTimeBy(2)
        runCurrent()
        job.join()
        assertEquals(listOf("farol"), asked)
        assertTrue(drop.value)
        q.value = " "
        // A blank query returns without advancing the virtual clock, so no debounce wait ran; the
        // results are cleared and the flag is reset.
        val t0 = currentTime
        s(this)
        assertEquals(t0, currentTime)
        assertEquals(emptyList<ContentItem>(), results.value)
        assertFalse(drop.value)
    }
}
