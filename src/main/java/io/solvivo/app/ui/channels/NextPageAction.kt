/*
 * Implements the forward pagination arrow as a function object. Invoking it passes the shared
 * page, loading, failure, items and totals states to goPage, along with the scope, load counter,
 * repository and filter settings, and asks for one page past the current one. It keeps no state of
 * its own: PaginationItem builds it from the same values it gives PreviousPageAction.
 */
package io.solvivo.app.ui.channels

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.channels.ChannelListItem
import io.solvivo.app.data.channels.ChannelsRepository
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope

/** Next-page pagination arrow (`goPage(current + 1)`). */
internal class NextPageAction(
    private val page: MutableState<Int>,
    private val scope: CoroutineScope,
    private val loadSeq: AtomicInteger,
    private val defaultFilter: Boolean,
    private val loading: MutableState<Boolean>,
    private val repository: ChannelsRepository,
    private val effectiveCategory: String,
    private val hasUser: Boolean,
    private val failed: MutableState<Boolean>,
    private val items: MutableState<List<ChannelListItem>>,
    private val pages: MutableState<Int>,
    private val grandTotal: MutableState<Int>,
) : () -> Unit {
    /**
     * The target is worked out on each call from currentPage(page), so page 3 asks for page 4. No
     * upper bound is applied here.
     */
    override fun invoke() {
        goPage(
            scope,
            loadSeq,
            defaultFilter,
            loading,
            repository,
            effectiveCategory,
            hasUser,
            failed,
            items,
            pages,
            grandTotal,
            page,
            currentPage(page) + 1
        )
    }
}
