package io.solvivo.app.ui.home

/**
 * Nothing? admits only null, so every argument yields a null content type.
 */
internal object ContinueItemNullContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
