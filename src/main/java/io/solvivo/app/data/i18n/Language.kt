package io.solvivo.app.data.i18n

/** Metadata for each supported language. */
data class Language(val code: String, val label: String, val flag: String, val native: String)
