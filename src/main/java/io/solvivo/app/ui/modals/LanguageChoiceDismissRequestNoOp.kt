package io.solvivo.app.ui.modals

/**
 * No-op default callback of the language choice dialog.
 */
internal object LanguageChoiceDismissRequestNoOp : () -> Unit { override operator fun invoke() = Unit }
