package io.solvivo.app.ui.modals

/**
 * No-op default callback of the disclaimer dialog.
 */
internal object DisclaimerDismissRequestNoOp : () -> Unit { override operator fun invoke() = Unit }
