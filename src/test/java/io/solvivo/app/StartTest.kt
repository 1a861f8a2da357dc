package io.solvivo.app

import org.junit.Test

/** The start shows the login screen without a stored session and the home shell with one. */
class StartTest : AppTest() {
    @Test
    fun noSessionShowsLogin() {
        launch()
        waitText("Entrar na conta")
    }

    @Test
    fun storedSessionShowsHomeShell() {
        signUp()
        launch()
        waitText("Buscar títulos")
    }
}
