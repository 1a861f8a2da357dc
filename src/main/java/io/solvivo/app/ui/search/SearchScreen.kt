package io.solvivo.app.ui.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import io.solvivo.app.data.catalog.CatalogRepository
import io.solvivo.app.data.i18n.LocalTranslator
import io.solvivo.app.data.i18n.contentLangFor
import io.solvivo.app.data.model.ContentItem
import io.solvivo.app.ui.common.ContentCardCell
import io.solvivo.app.ui.common.MyListUi
import io.solvivo.app.ui.common.cells
import io.solvivo.app.ui.common.pagePadding
import io.solvivo.app.ui.common.pxTap
import io.solvivo.app.ui.common.rememberGridSpec
import io.solvivo.app.ui.common.rememberMyList
import kotlinx.coroutines.delay
import java.util.concurrent.CancellationException

@Composable
fun SearchScreen(
    catalogRepository: CatalogRepository,
    uiLang: String,
    onOpenContent: (String) -> Unit,
    initialQuery: String = "",
    activeProfileId: String? = null,
) {
    val t = LocalTranslator.current
    val spec = rememberGridSpec()

    // Keyed on initialQuery, so a new initial query replaces whatever was typed.
    val queryState = remember(initialQuery) { mutableStateOf(initialQuery) }
    var query by queryState
    var results by remember { mutableStateOf<List<ContentItem>>(emptyList()) }
    val totalState = remember { mutableStateOf(0) }
    var total by totalState
    val searchingState = remember { mutableStateOf(false) }
    var searching by searchingState
    // Holds the query whose results are shown, so the UI can tell committed results from text
    // typed since.
    val lastQueryState = remember { mutableStateOf<String?>(null) }
    var lastQuery by lastQueryState
    var errored by remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }

    val myList = rememberMyList(catalogRepository, activeProfileId)

    // Autofocus the search field on open: wait ~100ms, then focus.
    // A failed focus request is ignored.
    LaunchedEffect(Unit) {
        delay(100)
        runCatching { focusRequester.requestFocus() }
    }

    // Debounced live search. Any keystroke restarts this effect (cancelling the
    // prior delay + request), so only the final query is committed.
    LaunchedEffect(query, uiLang) {
        if (query.isBlank()) {
            results = emptyList()
            total = 0
            searching = false
            errored = false
            lastQuery = null
            return@LaunchedEffect
        }
        // Set before the debounce so the field shows activity during the 340ms wait.
        searching = true
        errored = false
        delay(340)
        // Up to 2 attempts, 600ms apart; cancellation is rethrown, other
        // failures count as a failed attempt.
        var page: CatalogRepository.SearchPage? = null
        var attempt = 0
        // Worst case before the error shows: 340ms, then a request, then 600ms, then a second
        // request.
        while (attempt < 2) {
            if (attempt > 0) delay(600)
            page = runCatching {
                catalogRepository.searchPageOrNull(query, contentLangFor(uiLang))
            }.onFailure { if (it is CancellationException) throw it }.getOrNull()
            if (page != null) break
            attempt++
        }
        if (page != null) {
            results = page.results
            total = page.total
            lastQuery = query
        } else {
            // Earlier results are kept on failure, so the error item and older results can show
            // together.
            errored = true
        }
        searching = false
    }

    LazyVerticalGrid(
        columns = spec.cells(),
        modifier = Modifier.fillMaxSize(),
        contentPadding = pagePadding(),
        verticalArrangement = Arrangement.spacedBy(spec.gap),
        horizontalArrangement = Arrangement.spacedBy(spec.gap),
    ) {
        // Search field spans the full grid width. The item pieces are called, not passed on: Compose gives a
        // class implementing a @Composable type a wrong bridge.
        item(span = SearchFieldSpan) { SearchFieldItem(spec, focusRequester, queryState, searchingState)(this) }

        // Empty state — no results for a committed, debounced query.
        if (query.isNotBlank() && !searching && !errored && lastQuery == query && results.isEmpty()) {
            item(span = EmptyStateSpan) { EmptyStateItem(t, queryState)(this) }
        }

        // Error state — every attempt failed.
        if (query.isNotBlank() && !searching && errored) {
            item(span = ErrorSpan) { ErrorItem(t)(this) }
        }

        // Results from the previous query stay visible while a new one runs; the header gets both
        // queries to tell them apart.
        if (results.isNotEmpty()) {
            item(span = ResultsCountSpan) { ResultsCountItem(t, totalState, lastQueryState, queryState)(this) }

            items(
                items = results,
                key = { it.id },
            ) { item ->
                ResultRow(
                    item = item,
                    myList = myList,
                    onOpenContent = onOpenContent,
                )
            }
        }
    }
}

/** One result: the card opens the title, the corner button toggles it in My List. */
@Composable
private fun ResultRow(item: ContentItem, myList: MyListUi, onOpenContent: (String) -> Unit) {
    Box {
        ContentCardCell(
            title = item.displayTitle,
            posterUrl = item.displayPoster,
            onClick = OpenContentAction(onOpenContent, item),
            year = item.year,
            type = item.type,
        )
        Box(
            Modifier.align(Alignment.TopEnd).padding(8.dp).size(32.dp).pxTap(onClick = MyListToggleAction(myList, item)),
            contentAlignment = Alignment.Center,
        ) { myList.renderIcon(item.id) }
    }
}
