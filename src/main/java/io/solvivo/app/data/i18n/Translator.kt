package io.solvivo.app.data.i18n

import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.util.concurrent.ConcurrentHashMap

/** UI strings of one language, read from the flat JSON file i18n/<code>.json; a missing key shows itself. */
class Translator(val code: String, private val strings: Map<String, String>) {
    fun t(key: String): String = strings[key] ?: key

    operator fun get(key: String): String = t(key)

    companion object {
        private val cache = ConcurrentHashMap<String, Translator>()

        /** The strings of [code], or of Portuguese (the default) when there is no file for it. */
        fun forLanguage(code: String): Translator = cache.getOrPut(code) {
            val text = Translator::class.java.getResourceAsStream("/i18n/$code.json")?.use { it.reader().readText() }
                ?: return@getOrPut if (code == "pt") Translator("pt", emptyMap()) else forLanguage("pt")
            val obj = Json.parseToJsonElement(text) as JsonObject
            Translator(code, obj.mapValues { (it.value as JsonPrimitive).content })
        }
    }
}

/** The current language's strings; the activity provides it for the chosen language. */
val LocalTranslator = staticCompositionLocalOf { Translator.forLanguage("pt") }
