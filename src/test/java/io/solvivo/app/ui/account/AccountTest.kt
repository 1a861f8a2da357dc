/*
 * Runs the account screen as a user does. Each test signs up, opens Conta from the sidebar, fills
 * fields by their labels and clicks by text. It then reads the backend's store to confirm what was
 * saved. The last test calls the profile save coroutine directly, with no screen, to check what
 * stays in place on a failed save.
 */
package io.solvivo.app.ui.account

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import io.solvivo.app.AppTest
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.data.model.Profile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The profile, profiles, password and support message on the account screen, and the profile save rule. */
class AccountTest : AppTest() {
    /**
     * Takes the i-th node with the text, because labels such as Editar or Excluir repeat once per
     * profile. It scrolls the node into view before clicking.
     */
    private fun click(text: String, i: Int = 0) = compose.onAllNodesWithText(text)[i].performScrollTo().performClick()
    /**
     * Replaces the whole field, so text typed in an earlier step doesn't add up.
     */
    private fun type(label: String, text: String) = compose.onNodeWithText(label).performScrollTo().performTextReplacement(text)

    @Test
    fun profileSavesAndRefusesBadEmail() {
        val u = signUp()
        launchAt(u, "Conta")
        waitText("Minha conta")
        type("E-mail", "ana@semdominio")
        click("Salvar")
        waitText("E-mail inválido.")
        // After the refused save, the backend still holds the address that signUp gave the
        // account.
        assertEquals("$u@mail.test", backend.store.account(u)!!.email)
        type("Nome", "Bia Nova")
        type("E-mail", "bia@mail.test")
        click("Salvar")
        waitText("Salvo.")
        backend.store.account(u)!!.run { assertEquals("Bia Nova" to "bia@mail.test", name to email) }
    }

    @Test
    fun profilesCreatedEditedDeleted() {
        val u = signUp()
        val names = { synchronized(backend.store) { backend.store.account(u)!!.profiles.map { it.name } } }
        launchAt(u, "Conta")
        waitText("Minha conta")
        click("Perfis")
        click("Adicionar perfil")
        type("Nome do perfil", "Kids")
        click("Salvar")
        // The list's add button showing again marks the form as closed before the backend's names
        // are read.
        waitText("Adicionar perfil")
        assertEquals(listOf("Ana Teste", "Kids"), names())
        // Editing the new profile updates it rather than creating another.
        click("Editar", 1)
        type("Nome do perfil", "Kids 2")
        click("Salvar")
        waitText("Adicionar perfil")
        assertEquals(listOf("Ana Teste", "Kids 2"), names())
        // The assistant's bubble covers this button on the small screen: its click action, not a touch.
        compose.onAllNodesWithText("Excluir")[1].performSemanticsAction(SemanticsActions.OnClick)
        waitText("Excluir este perfil?")
        // The dialog's confirm button is taken as the last Excluir node.
        compose.onAllNodesWithText("Excluir").onLast().performClick()
        // The backend is polled until it holds only the first profile, since the deletion may not
        // have landed yet.
        waitUntil(10_000) { names() == listOf("Ana Teste") }
    }

    @Test
    fun passwordChangeLogsOutAfterPause() {
        val u = signUp()
        launchAt(u, "Conta")
        waitText("Minha conta")
        click("Segurança")
        type("Senha atual", "segredo123")
        type("Nova senha", "outra456")
        click("Alterar senha")
        waitText("Senha alterada. Entre novamente.")
        // Right after the success message the session is still held. The sign-out comes after a
        // pause and ends on the login screen.
        assertNotNull(app.authRepository.state.value.token)
        waitText("Entrar na conta")
        assertEquals("outra456", backend.store.account(u)!!.password)
    }

    @Test
    fun supportMessageReachesBackend() {
        val u = signUp()
        launchAt(u, "Conta")
        waitText("Minha conta")
        click("Contato")
        type("Assunto", "Legendas")
        type("Mensagem", "Faltam legendas")
        click("Enviar")
        waitText("Mensagem enviada. Obrigado!")
        // The backend records each support message as the username paired with support, subject
        // and message joined by colons.
        assertTrue((u to "support: Legendas: Faltam legendas") in synchronized(backend.store) { backend.store.inbox.toList() })
    }

    @Test
    fun failedProfileSaveKeepsFormOpen() = runBlocking {
        signUp()
        val formOpen = mutableStateOf(true)
        val editing = mutableStateOf<Profile?>(Profile("p_gone", "Sumido"))
        var shown = ""
        ProfilesTabSaveCoroutine(app.authRepository, { shown = it }, Translator("pt", emptyMap()), editing,
            mutableStateOf("Novo"), mutableStateOf(false), formOpen, mutableStateOf(true))()
        assertEquals(Triple(true, "p_gone", "Perfil não encontrado."), Triple(formOpen.value, editing.value?.id, shown))
    }
}
