package io.solvivo.app.ui.explore

/**
 * Stateless singleton, so every use shares one callback instance.
 */
internal object OnGoPlansNoOp : () -> Unit {
    // Default no-op callback.
    override fun invoke() {}
}
