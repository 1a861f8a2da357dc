package io.solvivo.app.data.i18n

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

/** Where [LanguageManager] keeps the chosen language. */
val Context.langDataStore: DataStore<Preferences> by preferencesDataStore(name = "lang")

val KEY_LANG = stringPreferencesKey("lang")

/** The UI languages offered, Portuguese (the default) first. */
val SUPPORTED_LANGUAGES = listOf(
    Language("pt", "Portuguese", "🇧🇷", "Português"),
    Language("en", "English", "🇺🇸", "English"),
)

/** Languages the catalog has titles and posters in. */
private val CONTENT_LANGS = setOf("pt", "en")

/** The catalog language for a UI language ("pt-BR" reads as "pt"); English where the catalog has none. */
fun contentLangFor(uiLang: String): String =
    uiLang.substringBefore('-').lowercase().takeIf { it in CONTENT_LANGS } ?: "en"
