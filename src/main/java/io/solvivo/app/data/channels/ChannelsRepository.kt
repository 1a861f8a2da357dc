package io.solvivo.app.data.channels

import io.solvivo.app.data.auth.bodyOrThrow
import io.solvivo.app.data.network.NetworkModule

/** Live TV: channel pages by category, search text and the anime filter; categories; stream access. */
class ChannelsRepository(private val api: ChannelsApi = NetworkModule.create(ChannelsApi::class.java)) {

    /** One page of channels: [pages] pages in all, [total] channels matching the filters. */
    data class ChannelPage(val items: List<ChannelListItem>, val page: Int, val pages: Int, val total: Int)

    /**
     * Page [page] (from 1) of the channels in [category] (null or blank: all) whose name matches
     * [query] (blank: any), only anime channels when [animeOnly].
     */
    suspend fun channels(
        page: Int,
        category: String? = null,
        query: String = "",
        animeOnly: Boolean = false,
        limit: Int = PAGE_SIZE,
    ): ChannelPage {
        val params = buildMap {
            put("page", page.toString())
            put("limit", limit.toString())
            category?.takeIf { it.isNotBlank() }?.let { put("category", it) }
            query.trim().takeIf { it.isNotEmpty() }?.let { put("q", it) }
            if (animeOnly) put("anime", "true")
        }
        val body = api.list(params).bodyOrThrow()
        val p = body.pagination
        return ChannelPage(body.items, p?.page ?: page, p?.pages ?: 1, p?.total ?: body.items.size)
    }

    suspend fun categories(): List<ChannelCategory> = api.categories().bodyOrThrow()

    /**
     * What the player of channel [id] may play: the stream url, or (403) the plan it needs with the
     * backend's message. Other failures raise ApiException.
     */
    suspend fun access(id: String): ChannelAccess {
        val res = api.access(id)
        if (res.code() == 403) {
            runCatching { NetworkModule.json.decodeFromString<ChannelAccess>(res.errorBody()?.string().orEmpty()) }
                .getOrNull()?.let { return it }
        }
        return res.bodyOrThrow()
    }

    companion object {
        const val PAGE_SIZE = 48
    }
}
