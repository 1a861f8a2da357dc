package io.solvivo.app.data.catalog

import io.solvivo.app.data.model.MyListContent
import io.solvivo.app.data.model.MyListEntry
import java.util.concurrent.CancellationException

/**
 * Fills in the display fields of a single *My List* [entry] from its `/api/content` detail.
 *
 *  - If `entry.content?.title` and `entry.content?.poster` are both already present and
 *    non-blank, the entry is returned untouched with no network call.
 *  - Otherwise, [content] is fetched. If that fails or returns null, the entry is returned
 *    unchanged; cancellation is still propagated.
 *  - Fields the entry already has win; missing or blank ones are taken from the detail:
 *    `title` from `displayTitle`, `type` from `type`, `poster` from `displayPoster`,
 *    `year` from `year`.
 */
internal suspend fun CatalogRepository.enrichEntry(entry: MyListEntry): MyListEntry {
    val existing = entry.content
    if (existing != null && !existing.title.isNullOrBlank() && !existing.poster.isNullOrBlank()) {
        return entry
    }
    val detail = try {
        content(entry.contentId, "pt", null)
    } catch (e: CancellationException) {
        // Must come before the generic catch because CancellationException is itself an Exception.
        // Otherwise a cancelled caller would get back the unchanged entry instead of stopping.
        throw e
    } catch (e: Exception) {
        null
    } ?: return entry
    // Title and poster fall back to the detail when null or blank; type and year fall back only
    // when null.
    return entry.copy(
        content = MyListContent(
            id = entry.contentId,
            title = existing?.title?.takeIf { it.isNotBlank() } ?: detail.displayTitle,
            type = existing?.type ?: detail.type,
            poster = existing?.poster?.takeIf { it.isNotBlank() } ?: detail.displayPoster,
            year = existing?.year ?: detail.year,
        ),
    )
}
