/*
 * Sealed hierarchy of two singleton destinations, each holding a fixed route string.
 */
package io.solvivo.app

sealed class Dest(val route: String) {
    object Login : Dest("login")
    object Home : Dest("home")
}
