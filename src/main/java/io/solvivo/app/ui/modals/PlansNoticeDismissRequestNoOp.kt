package io.solvivo.app.ui.modals

/**
 * No-op default callback of the plans notice dialog.
 */
internal object PlansNoticeDismissRequestNoOp : Function0<Unit> { override operator fun invoke() = Unit }
