/*
 * Reports an episode's watch progress, as a percentage and a duration in seconds, for the content
 * id viewId currently holds.
 */
package io.solvivo.app.ui.watch

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.catalog.CatalogRepository

suspend fun sendProgress(
    catalogRepository: CatalogRepository,
    pid: String?,
    epId: String,
    pct: Int,
    durSec: Int,
    viewId: MutableState<String>
) {
    catalogRepository.updateProgress(pid, viewId.value, epId, pct, durSec)
}
