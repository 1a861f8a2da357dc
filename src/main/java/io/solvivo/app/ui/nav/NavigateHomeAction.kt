/*
 * Callback that always sends the caller to the HOME destination.
 */
package io.solvivo.app.ui.nav

internal fun navigateHomeAction(onNavigate: (MainDest) -> Unit): () -> Unit = {
    onNavigate(MainDest.HOME)
}
