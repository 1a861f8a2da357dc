/*
 * Drives the auth screen through log-in, registration and Google sign-in against the test backend,
 * and checks its forms' rules. Google accounts are put on the device through AccountManager, with
 * the credential provider stub installed. refusing points the backend property at a local HTTP
 * server that answers every call with 401 and keeps each request body. This lets tests see exactly
 * what a form sent and how a refusal is shown; the property is restored afterwards.
 */
package io.solvivo.app.ui.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.sun.net.httpserver.HttpServer
import io.solvivo.app.AppTest
import io.solvivo.app.Backend
import io.solvivo.app.data.auth.AuthRepository
import io.solvivo.app.data.i18n.Translator
import io.solvivo.stubs.GoogleCredentialProviderStub
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Log-in, register and Google sign-in on the auth screen, and the rules of their forms. */
class AuthTest : AppTest() {
    private fun type(label: String, text: String) = compose.onNodeWithText(label).performScrollTo().performTextReplacement(text)
    /**
     * Waits for the text first, so a button that appears only after a screen change is clicked
     * once it exists.
     */
    private fun click(text: String) = waitText(text).also { compose.onNodeWithText(text).performScrollTo().performClick() }

    /** Submits with [label] emptied: nothing is sent, so the error shown ([shown]) stays. */
    private fun emptyFieldCannotSubmit(label: String, submit: String, shown: String) {
        type(label, "")
        click(submit)
        // Lets the click's effects settle before the screen text is read, so a cleared error would
        // show up.
        compose.waitForIdle()
        assertTrue(shown in screenText())
    }

    /** Puts the Google account [email] on the device and plugs in the sign-in stand-in. */
    private fun googleAccount(email: String) {
        GoogleCredentialProviderStub.install(app)
        AccountManager.get(app).addAccountExplicitly(Account(email, GoogleCredentialProviderStub.GOOGLE_ACCOUNT_TYPE), null,
            Bundle().apply { putString(GoogleCredentialProviderStub.KEY_NAME, "Gui Google") })
    }

    /** Runs [block] with the app's hosts on a server that refuses every call; gives the request bodies it got. */
    private fun refusing(block: () -> Unit): List<String> {
        // The list is synchronized because the server's handler runs on the server's own thread
        // while the test thread reads the list.
        val got = Collections.synchronizedList(mutableListOf<String>())
        // Port 0 takes a free loopback port, and the URL below reads it back from the server's
        // address.
        val srv = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        srv.createContext("/") { ex ->
            got += ex.requestBody.readBytes().decodeToString()
            // Every call gets the same 401 JSON, and its message, Recusado., is what the tests
            // expect to surface.
            val b = """{"error":"InvalidGoogleToken","message":"Recusado."}""".toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(401, b.size.toLong())
            ex.responseBody.use { it.write(b) }
        }
        srv.start()
        System.setProperty("solvivo.backend", "http://127.0.0.1:${srv.address.port}")
        // Restoring the property in finally sends later tests back to the shared backend even when
        // block throws; stop(0) ends the server without waiting.
        try { block() } finally { System.setProperty("solvivo.backend", backend.baseUrl); srv.stop(0) }
        return got.toList()
    }

    @Test
    fun logInStoresTokenAndShowsErrors() {
        val u = signUp()
        runBlocking { app.authRepository.logout() }
        launch()
        waitText("Entrar na conta")
        // The username is typed with spaces around it, and the later successful log-in from this
        // same field shows they are trimmed.
        type("Usuário", "  $u ")
        type("Senha", "errada123")
        click("Entrar na conta")
        waitText("Usuário ou senha incorretos.")
        emptyFieldCannotSubmit("Senha", "Entrar na conta", "Usuário ou senha incorretos.")
        type("Senha", "segredo123")
        click("Entrar na conta")
        waitText("Buscar títulos")
        assertEquals(u, appSession()!!.account.username)
    }

    @Test
    fun registerCreatesAccountAndShowsRejectedField() {
        val u = Backend.newUsername()
        launch()
        click("Criar conta")
        type("Nome", "Rui Novo")
        type("Usuário", u)
        type("E-mail", "rui@semdominio")
        type("Senha", "segredo123")
        click("Cadastrar")
        waitText("E-mail inválido.")
        emptyFieldCannotSubmit("Nome", "Cadastrar", "E-mail inválido.")
        type("Nome", "Rui Novo")
        type("E-mail", "$u@mail.test")
        click("Cadastrar")
        waitText("Buscar títulos")
        assertEquals(u, app.authRepository.state.value.user?.username)
        assertEquals("Rui Novo", synchronized(backend.store) { backend.store.account(u)!!.name })
    }

    @Test
    fun googleSignsInWithTheProvidersToken() {
        val email = Backend.newUsername() + "@gmail.test"
        googleAccount(email)
        launch()
        click("Continuar com o Google")
        waitText("Buscar títulos")
        // A Google sign-in with a new e-mail creates an account that is keyed by that e-mail and
        // flagged as Google.
        assertTrue(synchronized(backend.store) { backend.store.account(email)!!.google })
    }

    @Test
    fun googleShowsTheUnlinkedAccountsOwnMessage() {
        val u = signUp()
        runBlocking { app.authRepository.logout() }
        // The device's Google account has the e-mail of an existing password account, and the
        // backend refuses it with its own message.
        googleAccount("$u@mail.test")
        launch()
        click("Continuar com o Google")
        waitText("Já existe uma conta com este e-mail; entre com a senha.")
    }

    @Test
    fun refusedGoogleTokenShowsLoginFailed() {
        googleAccount(Backend.newUsername() + "@gmail.test")
        val tr = Translator("pt", mapOf("hubAuth.googleLoginFailed" to "Falhou."))
        var shown = ""
        val sent = refusing {
            runBlocking { runGoogleSignIn(app, { shown = it }, tr, mutableStateOf(true), AuthRepository(app, app.ioScope)) }
        }
        // The shown text is the translated failure text, followed by the exception's class name
        // and the backend's message in brackets.
        assertEquals("Falhou. (ApiException: Recusado.)", shown)
        // Exactly one request reached the server, so the refusal isn't retried.
        assertEquals(1, sent.size)
    }

    @Test
    fun loginTrimsTheUsernameRegisterSendsFieldsAsTyped() {
        val error = mutableStateOf("")
        val tr = Translator("pt", emptyMap())
        fun s(v: String) = mutableStateOf(v)
        val sent = refusing {
            val repo = AuthRepository(app, app.ioScope)
            runBlocking {
                coroutineScope { loginFormSubmit(true, null, this, error, repo, s(" ana "), s(" pw "), tr) }
                assertEquals("Recusado.", error.value)
                coroutineScope { registerFormSubmit(true, null, this, tr, s(" Ana "), s(" ana "), s(" a@b.c "), error, repo, s(" pw ")) }
            }
        }.map { b -> Json.parseToJsonElement(b).jsonObject.mapValues { it.value.jsonPrimitive.content } }
        // Bodies are parsed into string maps in request order. Log-in trims only the username and
        // keeps the password's spaces, while register sends all four fields as typed.
        assertEquals(listOf(
            mapOf("username" to "ana", "password" to " pw "),
            mapOf("name" to " Ana ", "username" to " ana ", "email" to " a@b.c ", "password" to " pw "),
        ), sent)
    }
}
