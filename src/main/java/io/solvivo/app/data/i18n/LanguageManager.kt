package io.solvivo.app.data.i18n

import android.content.Context
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Language selection state, persisted in a preferences DataStore.
 */
class LanguageManager(private val context: Context) {

    /** Stored language code, defaulting to Portuguese when none has been chosen. */
    val languageCode: Flow<String> =
        context.langDataStore.data.map { it[KEY_LANG] ?: "pt" }

    /** True once a language has been stored. */
    val langChosen: Flow<Boolean> =
        context.langDataStore.data.map { it[KEY_LANG] != null }

    /**
     * Stores the code exactly as given; afterwards langChosen emits true and languageCode emits
     * this code instead of the "pt" default.
     */
    suspend fun setLanguage(code: String) {
        context.langDataStore.edit { it[KEY_LANG] = code }
    }
}
