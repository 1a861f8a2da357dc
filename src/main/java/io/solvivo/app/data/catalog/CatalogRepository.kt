package io.solvivo.app.data.catalog

import io.solvivo.app.data.auth.bodyOrThrow
import io.solvivo.app.data.model.CatalogResponse
import io.solvivo.app.data.model.ContentDetail
import io.solvivo.app.data.model.ContentItem
import io.solvivo.app.data.model.ContinueItem
import io.solvivo.app.data.model.MyListEntry
import io.solvivo.app.data.network.NetworkModule
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import retrofit2.Response
import java.util.concurrent.CancellationException

/**
 * The catalogue: listings, details, search, My List and watch progress. Listing calls raise
 * ApiException on a refusal. [savedIds] caches the My List of the bound profile for the cards'
 * saved marks.
 */
class CatalogRepository(val api: CatalogApi = NetworkModule.create(CatalogApi::class.java)) {

    /** One search answer: the [results] shown and the [total] count of matches. */
    data class SearchPage(val results: List<ContentItem>, val total: Int)

    /** A My List toggle: the title's state afterwards, and the backend's answer. */
    data class ToggleResult(val saved: Boolean, val server: MyListAck)

    private val saved = MutableStateFlow<Set<String>>(emptySet())

    /** Ids in the My List of the bound profile ([bindMyListProfile]). */
    val savedIds: StateFlow<Set<String>> = saved.asStateFlow()

    /** The profile whose My List [savedIds] holds; also the profile of [continueWatching]. */
    @Volatile
    var boundProfileId: String? = null
        private set

    suspend fun content(id: String, lang: String, profileId: String?): ContentDetail =
        api.content(id, lang, profileId).bodyOrThrow()

    suspend fun genres(): List<String> = api.genres().bodyOrThrow()

    suspend fun categories(): List<String> = api.categories().bodyOrThrow()

    /** The first page of titles of [genre]. */
    suspend fun byGenre(genre: String): List<ContentItem> =
        api.list(listParams(1, boundProfileId, null) + ("genre" to genre)).bodyOrThrow().items

    /** The first page of titles of [category]. */
    suspend fun byCategory(category: String): List<ContentItem> =
        api.list(listParams(1, boundProfileId, null) + ("category" to category)).bodyOrThrow().items

    /** Page [page] (from 1) of the home feed, [PAGE_SIZE] titles a page. */
    suspend fun loadHomePage(page: Int, profileId: String?, lang: String): List<ContentItem> =
        fetchHomePage(listParams(page, profileId, lang)).bodyOrThrow().items

    /** The trending titles of the moment. */
    suspend fun loadTrending(profileId: String?, lang: String): List<ContentItem> =
        fetchTrending(listParams(1, profileId, lang, TRENDING_SIZE) + ("sort" to "trending")).bodyOrThrow().items

    /**
     * Page [page] of the catalogue of [type] ("all" for every type) in [sort] order ("recent",
     * "popular", "title", "year"); [kids] keeps kids titles only. Pagination tells the page count.
     */
    suspend fun browse(
        type: String, sort: String, page: Int, profileId: String?, lang: String, kids: Boolean = false,
    ): CatalogResponse {
        val params = listParams(page, profileId, lang) + ("sort" to sort)
        val typed = if (type == "all") params else params + ("type" to type)
        return api.list(if (kids) typed + ("kids" to "true") else typed).bodyOrThrow()
    }

    /** Titles the bound profile started, newest first. */
    suspend fun continueWatching(): List<ContinueItem> = api.continueWatching(boundProfileId).bodyOrThrow()

    /** Up to [limit] titles matching [q]. */
    suspend fun search(q: String, lang: String, limit: Int): List<ContentItem> =
        searchCatalog(q, limit, lang).bodyOrThrow().results

    /** Results and count for [q]; null when the backend refuses. */
    suspend fun searchPageOrNull(q: String, lang: String): SearchPage? {
        val res = searchCatalog(q, SEARCH_SIZE, lang)
        return res.body()?.takeIf { res.isSuccessful }?.let { SearchPage(it.results, it.total) }
    }

    /** The profile's My List with display fields filled in; it also becomes [savedIds]. */
    suspend fun myList(profileId: String): List<MyListEntry> {
        val entries = enrichEntries(fetchMyList(profileId).bodyOrThrow().items)
        bindMyListProfile(profileId)
        saved.value = entries.map { it.contentId }.toSet()
        return entries
    }

    /** Adds [id] to the My List of [pid]; false when it failed. */
    suspend fun addToMyList(pid: String?, id: String): Boolean = change(id) { api.addToMyList(id, pid) }

    /** Removes [id] from the My List of [pid]; false when it failed. */
    suspend fun removeFromMyList(pid: String?, id: String): Boolean = change(id) { api.removeFromMyList(id, pid) }

    /** Flips [contentId] in the My List of [profileId] on the backend; a failure raises. */
    suspend fun toggleMyList(contentId: String, profileId: String?): ToggleResult {
        val ack = api.toggleMyList(contentId, profileId).bodyOrThrow()
        if (ack.ok) seedMyList(listOf(contentId), ack.inList)
        return ToggleResult(ack.inList, ack)
    }

    /** Marks [ids] as saved ([inList]) or not in [savedIds], with no backend call. */
    fun seedMyList(ids: List<String>, inList: Boolean = true) =
        saved.update { if (inList) it + ids else it - ids.toSet() }

    /** Makes [pid] the profile of [savedIds]; a different profile starts from an empty set. */
    fun bindMyListProfile(pid: String?) {
        if (pid == boundProfileId) return
        boundProfileId = pid
        saved.value = emptySet()
    }

    /** Records [pct] percent of [durSec] seconds watched of episode [episodeId]; false when it failed. */
    suspend fun updateProgress(pid: String?, contentId: String, episodeId: String, pct: Int, durSec: Int): Boolean =
        attempt { api.progress(ProgressBody(pid, contentId, episodeId, pct, durSec)).isSuccessful }

    private suspend fun change(id: String, call: suspend () -> Response<MyListAck>): Boolean = attempt {
        val ack = call().takeIf { it.isSuccessful }?.body()
        if (ack?.ok == true) seedMyList(listOf(id), ack.inList)
        ack?.ok == true
    }

    /** [block]'s answer, or false when it threw (cancellation still propagates). */
    private suspend fun attempt(block: suspend () -> Boolean): Boolean = try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        false
    }

    private fun listParams(page: Int, profileId: String?, lang: String?, limit: Int = PAGE_SIZE) = buildMap {
        put("page", page.toString())
        put("limit", limit.toString())
        profileId?.let { put("profileId", it) }
        lang?.let { put("lang", it) }
    }

    companion object {
        const val PAGE_SIZE = 24
        const val TRENDING_SIZE = 20
        const val SEARCH_SIZE = 60
    }
}
