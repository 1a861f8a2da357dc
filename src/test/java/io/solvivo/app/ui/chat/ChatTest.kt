/*
 * Tests the Pixel assistant. One test checks that the greeting is stored on the backend account
 * and is not shown again after a relaunch. The other checks that each reply equals Chat.reply
 * computed from the same store, given the message and the turns before it.
 */
package io.solvivo.app.ui.chat

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import io.solvivo.app.AppTest
import io.solvivo.stubs.Chat
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The Pixel assistant greets once per account and answers with the conversation so far. */
class ChatTest : AppTest() {
    private val greeting = "Olá! Eu sou o Pixel. Posso ajudar a encontrar algo para assistir?"

    @Test
    fun greetsOncePerAccount() {
        val u = signUp()
        // The token from sign-up is kept for the waitRefreshed call before the first activity
        // closes.
        val signedUp = app.authRepository.state.value.token
        val first = launchAt(u, "Início")
        waitText(greeting)
        // The backend account records the greeting under the store's lock.
        waitUntil(10_000) { synchronized(backend.store) { backend.store.account(u)!!.assistantGreeted } }
        waitRefreshed(signedUp)
        first.close()
        // A second launch on the same account must show the home screen without the greeting.
        launch()
        waitText("Buscar títulos")
        compose.waitForIdle()
        assertTrue(runBlocking { app.authRepository.isPixelGreeted() })
        compose.waitForIdle()
        assertFalse(greeting in screenText())
    }

    /** Each reply is the stand-in's answer to the message after the earlier turns, oldest first. */
    @Test
    fun answersWithTheEarlierTurnsInOrder() {
        launchAt(signUp(), "Início")
        compose.onNodeWithContentDescription("Abrir o assistente Pixel").performClick()
        val history = mutableListOf<Pair<String, String>>()
        for (msg in listOf("oi", "algo de comedy?", "obrigado")) {
            // The expected reply is computed before sending, under the store's lock, in Portuguese
            // and with the history so far.
            val reply = synchronized(backend.store) { Chat.reply(backend.store, msg, history, "pt") }
            compose.onNodeWithText("Escreva uma mensagem").performTextReplacement(msg)
            compose.onNodeWithText("Enviar").performClick()
            waitText(reply)
            // Each turn adds the user's message and then the reply, keeping the history oldest
            // first.
            history += listOf("user" to msg, "assistant" to reply)
        }
    }
}
