package io.solvivo.app.ui.downloads

/** Default selector that gives no value for any item. */
object DefaultItemKey : (Any?) -> Nothing? {
    /**
     * Returning null lets the grid fall back to position-based keys.
     */
    override fun invoke(it: Any?): Nothing? = null
}
