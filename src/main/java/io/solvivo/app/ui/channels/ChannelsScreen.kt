/*
 * Shows the live-channel listing as a lazy grid. The grid is made of a filter header, a count row,
 * the channels and a pagination row. Filter state (query, chosen category, anime toggle) turns
 * into one effective category. An effect keyed on the filters either loads page 1 through `goPage`
 * or runs a debounced text search. Both paths share the `loadSeq` counter, so only the newest
 * request writes the listing, page and failure flags. A tap on a channel that has no url but needs
 * a plan opens the plans, and a tap on any other channel plays it.
 */
package io.solvivo.app.ui.channels

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import io.solvivo.app.data.channels.ChannelCategory
import io.solvivo.app.data.channels.ChannelListItem
import io.solvivo.app.data.channels.ChannelsRepository
import io.solvivo.app.data.i18n.LocalTranslator
import io.solvivo.app.ui.common.PxButton
import io.solvivo.app.ui.common.PxLoadingState
import io.solvivo.app.ui.common.PxSpinnerSm
import io.solvivo.app.ui.common.pxTap
import io.solvivo.app.ui.theme.Px
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The info icon's handler opens the info panel. */
internal typealias ChannelsInfoClickHandler = ShowInfoAction

/** The retry button bumps the reload key, which reruns the listing. */
internal typealias ChannelsRetryAction = ReloadKeyIncrement

/** The anime toggle as an effective category: one filter applies at a time. */
internal const val ANIME_FILTER = "anime"

internal fun setShowInfo(showInfo: MutableState<Boolean>, value: Boolean) { showInfo.value = value }

internal fun currentPage(page: MutableState<Int>): Int = page.value

/** At least 1, so an empty listing reads "1 / 1" and both arrows stay off. */
internal fun totalPages(pages: MutableState<Int>): Int = pages.value.coerceAtLeast(1)

/**
 * Loads page [target] of the listing for [effectiveCategory] ("" = all, [ANIME_FILTER] = anime
 * only). Only the newest request may write: an answer whose number in [loadSeq] is stale is dropped.
 * The unfiltered listing ([defaultFilter]) gives the grand total the header shows.
 */
internal fun goPage(
    scope: CoroutineScope,
    loadSeq: AtomicInteger,
    defaultFilter: Boolean,
    loading: MutableState<Boolean>,
    repository: ChannelsRepository,
    effectiveCategory: String,
    hasUser: Boolean,
    failed: MutableState<Boolean>,
    items: MutableState<List<ChannelListItem>>,
    pages: MutableState<Int>,
    grandTotal: MutableState<Int>,
    page: MutableState<Int>,
    target: Int,
) {
    // The number is taken before the session check, so even the no-session branch makes any answer
    // still in flight stale.
    val seq = loadSeq.incrementAndGet()
    // Without a session the channel API answers nothing: show the empty listing.
    if (!hasUser) { items.value = emptyList(); loading.value = false; return }
    // The grid shows the spinner only while the list is empty, so during a page change the old
    // channels stay visible until the answer lands.
    loading.value = true
    scope.launch {
        val anime = effectiveCategory == ANIME_FILTER
        // The category argument is "news" for "news", "" for "" (all), and null with `animeOnly`
        // true for the anime filter.
        val r = runCatching { repository.channels(target, effectiveCategory.takeUnless { anime }, animeOnly = anime) }
            .onFailure { if (it is CancellationException) throw it }
        // The listing changes on the main thread only, whichever thread the answer came back on.
        withContext(Dispatchers.Main.immediate) {
            // A stale answer writes nothing, not even `loading`, because the newer request now
            // owns those states.
            if (seq != loadSeq.get()) return@withContext
            r.onSuccess {
                items.value = it.items
                pages.value = it.pages
                // The page shown is the one the answer reports, not `target`.
                page.value = it.page
                // Filtered listings leave the grand total as the last unfiltered load set it.
                if (defaultFilter) grandTotal.value = it.total
            }
            // A success clears an earlier failure; on failure the old items are kept, but the grid
            // checks `failed` first and shows the failure state.
            failed.value = r.isFailure
            loading.value = false
        }
    }
}

/** Previous-page pagination arrow (`goPage(current - 1)`); the footer enables it above page 1. */
internal class PreviousPageAction(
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
     * The page is read when the arrow is tapped, so the step is from the page currently shown; no
     * lower bound is applied here.
     */
    override fun invoke() = goPage(
        scope, loadSeq, defaultFilter, loading, repository, effectiveCategory, hasUser, failed, items, pages,
        grandTotal, page, currentPage(page) - 1,
    )
}

@Composable
internal fun PageBtn(icon: ImageVector, enabled: Boolean, onClick: () -> Unit) {
    IconButton(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.size(36.dp).border(1.dp, Px.border, RoundedCornerShape(8.dp)),
    ) { Icon(icon, null, tint = if (enabled) Px.textLight else Px.textMuted.copy(alpha = 0.4f)) }
}

@Composable
internal fun ChannelSearchField(
    value: String,
    searching: Boolean,
    placeholder: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        singleLine = true,
        placeholder = { Text(placeholder, color = Px.textMuted) },
        leadingIcon = { Icon(Icons.Filled.Search, null, tint = Px.textMuted) },
        trailingIcon = if (searching) ({ PxSpinnerSm() }) else null,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        shape = RoundedCornerShape(8.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Px.textLight, unfocusedTextColor = Px.textLight,
            focusedBorderColor = Px.primary, unfocusedBorderColor = Px.border,
            focusedContainerColor = Px.cardBg, unfocusedContainerColor = Px.cardBg,
        ),
    )
}

/** The category picker; [selectedName] is the chosen slug, null for all categories. */
@Composable
internal fun CategoryDropdown(categories: List<ChannelCategory>, selectedName: String?, onSelect: (String?) -> Unit) {
    val t = LocalTranslator.current
    var open by remember { mutableStateOf(false) }
    Box {
        Box(
            Modifier.padding(vertical = 2.dp).clip(RoundedCornerShape(8.dp)).background(Px.cardBg)
                .border(1.dp, Px.border, RoundedCornerShape(8.dp)).pxTap { open = true }
                .padding(horizontal = 12.dp, vertical = 9.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A slug that matches no loaded category, for example while the list is still
                // empty, shows the "all categories" label.
                Text(
                    categories.firstOrNull { it.slug == selectedName }?.name ?: t.t("channels.allCategories"),
                    color = Px.textLight, fontSize = 13.sp, maxLines = 1,
                )
                Icon(Icons.Filled.ArrowDropDown, null, tint = Px.textMuted)
            }
        }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // "All categories" selects null; every item closes the menu before calling `onSelect`.
            DropdownMenuItem(text = { Text(t.t("channels.allCategories")) }, onClick = { open = false; onSelect(null) })
            categories.forEach { c ->
                DropdownMenuItem(text = { Text(c.name) }, onClick = { open = false; onSelect(c.slug) })
            }
        }
    }
}

/** One channel: logo (or a plain tile), name, and a lock when a plan is needed. */
@Composable
private fun ChannelCell(ch: ChannelListItem, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(Px.radiusSm)).background(Px.cardBg).pxTap(onClick = onClick)) {
        Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f).background(Px.border), contentAlignment = Alignment.Center) {
            if (ch.logo != null) AsyncImage(ch.logo, ch.name, Modifier.fillMaxSize())
            else Icon(Icons.Filled.LiveTv, null, Modifier.size(32.dp), tint = Px.textMuted)
            // The same condition as the tap handler in the grid, so a lock marks exactly the
            // channels that open the plans; a channel with neither url nor plan shows no lock and
            // goes to `onPlay`.
            if (ch.url == null && ch.requiredPlan != null) {
                Icon(Icons.Filled.Lock, null, Modifier.align(Alignment.TopEnd).padding(6.dp).size(16.dp), tint = Px.brandOrange)
            }
        }
        Text(
            ch.name, color = Px.textLight, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
        )
    }
}

/**
 * Live TV: filter bar, count, channel grid and pagination. A channel the plan does not reach opens
 * the plans with the one it needs; the others play through [onPlay].
 */
@Composable
fun ChannelsScreen(
    repo: ChannelsRepository,
    hasSession: Boolean,
    onPlay: (ChannelListItem) -> Unit,
    onOpenPlans: (String) -> Unit,
) {
    val t = LocalTranslator.current
    val scope = rememberCoroutineScope()
    val query = remember { mutableStateOf("") }
    val searching = remember { mutableStateOf(false) }
    val categories = remember { mutableStateOf<List<ChannelCategory>>(emptyList()) }
    val selectedCategory = remember { mutableStateOf<String?>(null) }
    val animeOnly = remember { mutableStateOf(false) }
    val showInfo = remember { mutableStateOf(false) }
    val reloadKey = remember { mutableStateOf(0) }
    val items = remember { mutableStateOf<List<ChannelListItem>>(emptyList()) }
    val page = remember { mutableStateOf(1) }
    val pages = remember { mutableStateOf(1) }
    val grandTotal = remember { mutableStateOf(0) }
    // Starts true so the first composition shows the spinner, not the empty-results item.
    val loading = remember { mutableStateOf(true) }
    val failed = remember { mutableStateOf(false) }
    // Remembered across recompositions and shared by `goPage`, its page arrows and the text
    // search, so all of them count in one sequence.
    val loadSeq = remember { AtomicInteger() }
    // A chosen category wins over the anime toggle. "sports" with anime on stays "sports"; no
    // category with anime on gives `ANIME_FILTER`; neither gives "" (all).
    val effectiveCategory = selectedCategory.value ?: if (animeOnly.value) ANIME_FILTER else ""
    val defaultFilter = effectiveCategory.isEmpty()
    val textSearch = query.value.isNotBlank()

    LaunchedEffect(hasSession) {
        // A failed category load leaves the picker with only "all categories".
        if (hasSession) categories.value = runCatching { repo.categories() }.getOrDefault(emptyList())
    }
    // Any change of query, filter, reload key or session cancels the running effect, including its
    // pending delay, which is what debounces typing.
    LaunchedEffect(query.value, effectiveCategory, reloadKey.value, hasSession) {
        if (!textSearch) {
            searching.value = false
            // Without a query, the listing restarts at page 1 for the new filter.
            goPage(scope, loadSeq, defaultFilter, loading, repo, effectiveCategory, hasSession, failed, items, pages, grandTotal, page, 1)
            return@LaunchedEffect
        }
        // Text search: debounced, first page of the matches in the chosen category, no pagination.
        searching.value = true
        // Typing again within 340 ms cancels this wait, so only the last pause sends a request.
        delay(340)
        // Taken after the delay, so a cancelled keystroke never takes a number.
        val seq = loadSeq.incrementAndGet()
        // The search passes the chosen category slug only; with the anime toggle and no category,
        // it searches all channels.
        val r = runCatching { repo.channels(1, selectedCategory.value, query.value) }
            .onFailure { if (it is CancellationException) throw it }
        if (seq == loadSeq.get()) {
            // A single page is recorded, and the pagination row is hidden anyway while text is
            // searched.
            r.onSuccess { items.value = it.items; page.value = 1; pages.value = 1 }
            failed.value = r.isFailure
            loading.value = false
            searching.value = false
        }
    }

    LazyVerticalGrid(
        columns = GridCells.Adaptive(150.dp),
        modifier = Modifier.fillMaxSize().background(Px.bgDark),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        val header = ChannelsScreenHeaderItem(t, query, searching, categories, selectedCategory, animeOnly)
        item(span = GridItemFullSpan) { header(this) }
        val count = ChannelsHeaderItem(t, grandTotal, selectedCategory, categories, animeOnly, query, showInfo)
        // Drawn right after the header; its span comes from `ChannelsHeaderSpan`.
        item(span = ChannelsHeaderSpan) { with(count) { invoke() } }
        val list = items.value
        // Order matters: a failure shows even when old items exist, and the spinner appears only
        // when there is nothing else to show.
        when {
            failed.value -> item(span = ChannelsFullLineSpan, content = ChannelsEmptyStateItem(t, reloadKey))
            loading.value && list.isEmpty() -> item(span = ChannelsFullLineSpan) { PxLoadingState() }
            list.isEmpty() -> item(
                span = ChannelsFullLineSpan,
                content = ChannelsNoResultsItem(t, query, selectedCategory, animeOnly),
            )
            else -> {
                // Each channel takes one column; the number of columns follows the 150 dp adaptive
                // width.
                items(
                    count = list.size,
                    key = ChannelsItemsKey(ChannelIdKey, list),
                    span = ChannelsItemsSpan({ _, _ -> GridItemSpan(1) }, list),
                    contentType = ChannelsItemsContentType(ChannelsItemsDefaultContentType, list),
                ) { i ->
                    val ch = list[i]
                    ChannelCell(ch) {
                        val plan = ch.requiredPlan
                        // Mirrors the lock in `ChannelCell`: no url plus a plan opens the plans,
                        // everything else plays.
                        if (ch.url == null && plan != null) onOpenPlans(plan) else onPlay(ch)
                    }
                }
                // Pagination is shown only for the plain listing, never for text-search results.
                if (!textSearch) item(span = GridItemFullSpan) {
                    with(
                        PaginationItem(
                            page, scope, loadSeq, defaultFilter, loading, repo, effectiveCategory, hasSession,
                            failed, items, pages, grandTotal,
                        ),
                    ) { Content() }
                }
            }
        }
    }

    if (showInfo.value) {
        // Both dismissing the dialog and its button close it through `setShowInfo`.
        AlertDialog(
            onDismissRequest = { setShowInfo(showInfo, false) },
            confirmButton = { PxButton(label = t.t("channels.close"), onClick = { setShowInfo(showInfo, false) }) },
            title = { Text(t.t("channels.infoTitle")) },
            text = { Text(t.t("channels.infoText")) },
            containerColor = Px.cardBg,
            titleContentColor = Px.textTitle,
            textContentColor = Px.textLight,
        )
    }
}
