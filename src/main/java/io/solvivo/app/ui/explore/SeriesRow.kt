/*
 * Pairs a row's card layout variant with the content items it shows.
 */
package io.solvivo.app.ui.explore

import io.solvivo.app.data.model.ContentItem

internal data class SeriesRow(val kind: RowKind, val items: List<ContentItem>)
