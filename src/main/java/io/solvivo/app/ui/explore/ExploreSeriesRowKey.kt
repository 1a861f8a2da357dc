/*
 * Prefixes the index with "row", so index 3 gives the key "row3".
 */
package io.solvivo.app.ui.explore

internal object ExploreSeriesRowKey : (Int) -> Any {
    override fun invoke(index: Int): Any = "row$index"
}
