package io.solvivo.app

/** Marks the selected profile as the active one. */
private suspend fun activateProfile(app: SolviVoApp, id: String) {
    // The id is not checked here; it goes to the repository as given.
    app.authRepository.setActiveProfile(id)
}
