package io.solvivo.app.ui.home

/**
 * Nothing? admits only null, so every argument yields a null key.
 */
internal object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
