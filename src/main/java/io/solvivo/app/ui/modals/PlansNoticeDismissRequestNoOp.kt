package io.solvivo.app.ui.modals

/**
 * No-op default callback of the plans notice dialog.
 */
internal object PlansNoticeDismissRequestNoOp : () -> Unit { override operator fun invoke() = Unit }
