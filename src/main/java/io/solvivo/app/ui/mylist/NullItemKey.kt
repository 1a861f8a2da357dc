package io.solvivo.app.ui.mylist

/**
 * Always returns null, for callers that want no key per item.
 */
object NullItemKey : (Any?) -> Nothing? {

    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
