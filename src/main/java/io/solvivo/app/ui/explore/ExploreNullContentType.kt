/*
 * Content-type function that returns null for every item, ignoring its argument.
 */
package io.solvivo.app.ui.explore

internal object ExploreNullContentType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
