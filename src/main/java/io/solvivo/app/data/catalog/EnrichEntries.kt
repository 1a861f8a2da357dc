package io.solvivo.app.data.catalog

import io.solvivo.app.data.model.MyListEntry
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Enriches every item of [entries] in parallel, preserving the original order
 * (`awaitAll()` returns results in the order the [async] jobs were started).
 *
 * One [async] is launched per entry, so the total time is roughly that of the slowest
 * single fetch. Failed fetches are handled inside [enrichEntry], which returns the entry
 * unchanged; already complete entries short-circuit there with no network call.
 */
internal suspend fun CatalogRepository.enrichEntries(
    entries: List<MyListEntry>,
): List<MyListEntry> = coroutineScope {
    // coroutineScope returns only after every async has finished, so no fetch outlives this call.
    // An empty list returns empty with no requests.
    entries
        .map { entry -> async { enrichEntry(entry) } }
        .awaitAll()
}
