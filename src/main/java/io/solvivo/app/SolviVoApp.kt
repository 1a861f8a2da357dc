/*
 * Serves as the process-wide owner of the data layer: screens reach each repository through this
 * Application, most of them built on first use, while the auth repository is built at startup and
 * shares the app's IO scope.
 */
package io.solvivo.app

import android.app.Application
import io.solvivo.app.data.auth.AuthRepository
import io.solvivo.app.data.catalog.CatalogRepository
import io.solvivo.app.data.channels.ChannelsRepository
import io.solvivo.app.data.contact.ContactRepository
import io.solvivo.app.data.copyright.CopyrightRepository
import io.solvivo.app.data.legal.LegalRepository
import io.solvivo.app.data.i18n.LanguageManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The application: holds the repositories every screen reads through. */
class SolviVoApp : Application() {
    /** Work that must outlive a screen (e.g. recording a dismissal as the shell goes away). */
    val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val languageManager by lazy { LanguageManager(this) }
    val catalogRepository by lazy { CatalogRepository() }
    val channelsRepository by lazy { ChannelsRepository() }
    val contactRepository by lazy { ContactRepository() }
    val legalRepository by lazy { LegalRepository() }
    val copyrightRepository by lazy { CopyrightRepository() }
    lateinit var authRepository: AuthRepository
        private set

    override fun onCreate() {
        super.onCreate()
        // Built here rather than lazily, because its init installs the network token provider and
        // starts restoring the saved session.
        authRepository = AuthRepository(this, ioScope)
    }
}
