package io.solvivo.app.ui.mylist

/**
 * Always returns null, for callers that want no content type per item.
 */
object NullContentType : (Any?) -> Nothing? {

    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
