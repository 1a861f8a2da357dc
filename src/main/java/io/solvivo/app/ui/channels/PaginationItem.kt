/*
 * Lays out the pagination footer as a full-width row: a back arrow, a page counter and a forward
 * arrow, centred with 6 dp gaps. The class only carries the shared pagination state and wiring.
 * Each time Content runs it builds fresh PreviousPageAction and NextPageAction objects from the
 * same constructor values, so both arrows act on one page, loading and results state.
 */
package io.solvivo.app.ui.channels

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.solvivo.app.data.channels.ChannelListItem
import io.solvivo.app.data.channels.ChannelsRepository
import io.solvivo.app.ui.theme.Px
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope

/** A full-width pagination footer row. */
internal class PaginationItem(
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
) {
    /**
     * As an extension on LazyGridItemScope, this can only be called inside a lazy grid item's
     * content.
     */
    @Composable
    fun LazyGridItemScope.Content() {
        // The 12 dp top padding separates the row from the cells above. spacedBy with
        // CenterHorizontally keeps the three children grouped in the middle instead of spreading
        // them to the edges.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The flag given to PageBtn is true only when the current page is above 1: false on
            // page 1, true on page 2.
            PageBtn(
                Icons.Filled.ChevronLeft,
                currentPage(page) > 1,
                PreviousPageAction(
                    page,scope,loadSeq,defaultFilter,loading,repository,effectiveCategory,hasUser,failed,items,pages,
                    grandTotal,
                )
            )
            // Shows the current page over the total, for example "Pág. 2 / 5" on the second of
            // five pages.
            Text(
                "Pág. ${currentPage(page)} / ${totalPages(pages)}",
                color = Px.textMuted,
                fontSize = 13.sp,
                modifier = Modifier.padding(horizontal = 8.dp)
            )
            // The flag is true only while the current page is below the total, so on page 5 of 5
            // it is false. NextPageAction itself adds 1 without checking the total.
            PageBtn(
                Icons.Filled.ChevronRight,
                currentPage(page) < totalPages(pages),
                NextPageAction(
                    page, scope, loadSeq, defaultFilter, loading, repository, effectiveCategory,
                    hasUser, failed, items, pages, grandTotal
                )
            )
        }
    }
}
