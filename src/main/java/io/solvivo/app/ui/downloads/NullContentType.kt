package io.solvivo.app.ui.downloads

/** Default selector that gives no value for any item. */
object NullContentType : (Any?) -> Nothing? {
    /**
     * Returning null puts every item in one content type, so any can reuse another's composition.
     */
    override fun invoke(it: Any?): Nothing? = null
}
