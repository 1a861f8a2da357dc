package io.solvivo.app.ui.modals

/**
 * No-op default callback of the language choice dialog.
 */
internal object LanguageChoiceDialogAction : Function0<Unit> { override operator fun invoke() = Unit }
