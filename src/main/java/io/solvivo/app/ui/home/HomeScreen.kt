/*
 * Builds the home screen: a paged grid of catalogue items, topped by a trending rail and a
 * continue-watching row. HomeScreen keeps all screen state in remembered holders. One effect
 * resets that state and hands the holders to loadHomeScreen to fill; a profile change, a language
 * change or a retry restarts it. Until loading clears, the screen shows skeletons, and with
 * nothing to show it shows an empty or error state with a retry. Otherwise a sentinel item at the
 * grid's end triggers loadMore, which appends the next page without repeated ids, while
 * TrendingCarousel draws a collapsible poster rail with a My List toggle on each card.
 */
package io.solvivo.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TvOff
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.solvivo.app.data.catalog.CatalogRepository
import io.solvivo.app.data.i18n.LocalTranslator
import io.solvivo.app.data.i18n.contentLangFor
import io.solvivo.app.data.model.ContentItem
import io.solvivo.app.data.model.ContinueItem
import io.solvivo.app.ui.common.ContentCard
import io.solvivo.app.ui.common.ContentUiModel
import io.solvivo.app.ui.common.CoverImage
import io.solvivo.app.ui.common.MyListUi
import io.solvivo.app.ui.common.PulseIcon
import io.solvivo.app.ui.common.PxButton
import io.solvivo.app.ui.common.PxContentGridSkeleton
import io.solvivo.app.ui.common.PxEmptyState
import io.solvivo.app.ui.common.PxLoadingState
import io.solvivo.app.ui.common.PxSectionHeader
import io.solvivo.app.ui.common.PxTrendingSkeleton
import io.solvivo.app.ui.common.cells
import io.solvivo.app.ui.common.cwCardSize
import io.solvivo.app.ui.common.pagePadding
import io.solvivo.app.ui.common.rememberGridSpec
import io.solvivo.app.ui.common.rememberMyList
import io.solvivo.app.ui.theme.GlassBg
import io.solvivo.app.ui.theme.PxRadius
import io.solvivo.app.ui.theme.PxSpace
import io.solvivo.app.ui.theme.PxWhite
import io.solvivo.app.ui.theme.SkeletonBase
import io.solvivo.app.ui.theme.Surface
import io.solvivo.app.ui.theme.SurfaceElevated
import io.solvivo.app.ui.theme.Text
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * White with an alpha byte of 0x1A out of 0xFF, about 10% opacity.
 */
internal val Color1A = Color(0x1AFFFFFF)

/**
 * The load effect, loadMore and the grid all read and write the same state holders, so any write
 * by loadHomeScreen or loadMore recomposes the screen.
 */
@Composable
fun HomeScreen(
    catalogRepository: CatalogRepository,
    activeProfileId: String?,
    uiLang: String,
    onOpenContent: (String) -> Unit,
) {
    val t = LocalTranslator.current
    val spec = rememberGridSpec()
    // Holds every page merged so far, in order, channel series included; they are dropped only
    // when the grid list is built.
    val feed = remember { mutableStateOf<List<ContentItem>>(emptyList()) }
    val continueW = remember { mutableStateOf<List<ContinueItem>>(emptyList()) }
    val trending = remember { mutableStateOf<List<ContentItem>>(emptyList()) }
    // Number of the last page merged into feed; the first load counts as page 1, so the first
    // loadMore asks for page 2.
    val page = remember { mutableStateOf(1) }
    // Set by the page size of the last page loaded; once false, loadMore returns at once and the
    // sentinel shows nothing more.
    val hasMore = remember { mutableStateOf(true) }
    val loading = remember { mutableStateOf(true) }
    val trendingLoading = remember { mutableStateOf(true) }
    val loadingMore = remember { mutableStateOf(false) }
    // Only the retry button changes this; as a key of the load effect, each change cancels and
    // restarts the whole load.
    val reloadKey = remember { mutableStateOf(0) }
    val failed = remember { mutableStateOf(false) }
    // Holds the running next-page coroutine so the load effect can cancel it before it resets
    // paging.
    val moreJob = remember { mutableStateOf<Job?>(null) }
    // Jobs launched in this scope are cancelled when HomeScreen leaves composition.
    val scope = rememberCoroutineScope()
    val myList = rememberMyList(catalogRepository, activeProfileId)

    // Runs on first composition and again whenever the profile, the UI language or reloadKey
    // changes; each restart cancels the previous run, including a loadHomeScreen still in
    // progress.
    LaunchedEffect(activeProfileId, uiLang, reloadKey.value) {
        // A next page still loading belongs to the old feed, so it is cancelled and paging is free again.
        moreJob.value?.cancel()
        // A cancelled next-page job never reaches its own reset of loadingMore, so it is cleared
        // here or paging would stay blocked.
        loadingMore.value = false
        // Short pause before each (re)load.
        delay(150)
        // A new key cancels this effect while it is still in the delay, so a burst of changes
        // inside 150ms starts only one load.
        loading.value = true
        failed.value = false
        trendingLoading.value = true
        page.value = 1
        hasMore.value = true
        trending.value = emptyList()
        continueW.value = emptyList()
        val contentLang = contentLangFor(uiLang)
        // coroutineScope suspends this effect until all work started inside it finishes, and
        // cancelling the effect cancels that work too.
        coroutineScope {
            loadHomeScreen(
                repository = catalogRepository,
                activeProfileId = activeProfileId,
                contentLang = contentLang,
                trending = trending,
                trendingLoading = trendingLoading,
                feed = feed,
                hasMore = hasMore,
                failed = failed,
                loading = loading,
                continueW = continueW,
            )
        }
    }

    // Returning early keeps the grid, and with it the paging sentinel, out of composition until
    // the first load clears loading.
    if (loading.value) {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(pagePadding())) {
            PxTrendingSkeleton(); PxContentGridSkeleton(12, true)
        }
        return
    }
    // Channel series are excluded from the grid, not from the feed state.
    val gridItems = feed.value.filter { !it.isChannelSeries }
    // The empty state needs both lists empty and trending finished; while trending is still
    // loading, an empty grid still shows with the rail skeleton.
    if (gridItems.isEmpty() && trending.value.isEmpty() && !trendingLoading.value) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // failed picks the wording: a network error and generic description after a failed
            // load, otherwise the no-content texts.
            PxEmptyState(
                Icons.Filled.TvOff,
                if (failed.value) t.t("errors.networkError") else t.t("home.noContent"),
                description = if (failed.value) t.t("errors.generic") else t.t("home.noContentDesc"),
                action = { PxButton(t.t("common.retry"), onClick = { reloadKey.value++ }, modifier = Modifier.padding(top = 12.dp)) },
            )
        }
        return
    }

    // Subtract the grid gap from the 34dp section spacing, never going below zero.
    val sectionGap = (34.dp - spec.gap).coerceAtLeast(0.dp)

    // Fetches the page after page.value in a background job and merges it into feed; the
    // sentinel's effect is its only caller.
    fun loadMore() {
        // Guards against a second request while one is running and against paging past the last
        // page.
        if (loadingMore.value || !hasMore.value) return
        loadingMore.value = true
        // The job is stored so a reload can cancel it.
        moreJob.value = scope.launch {
            val next = page.value + 1
            // A failed page leaves page and hasMore unchanged, so the next call retries it.
            val result = try {
                Result.success(catalogRepository.loadHomePage(next, activeProfileId, contentLangFor(uiLang)))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
            val r = result.getOrNull()
            if (r != null) {
                // Appends only ids not already in the feed, e.g. feed ids a, b plus page b, c adds
                // just c, keeping the grid's id keys unique.
                val seen = feed.value.map { it.id }.toHashSet()
                feed.value = feed.value + r.filter { it.id !in seen }
                // A full page of 24 means another page may exist; a page of 10 sets hasMore false
                // and ends paging. The count is taken before duplicates are removed.
                hasMore.value = r.size == 24
                // page advances only on success, so a failed request is retried with the same page
                // number.
                page.value = next
            }
            // Clears the guard for both success and failure; cancellation never reaches this line.
            loadingMore.value = false
        }
    }

    // All sections share one grid; full-line spans make the rails take a whole row above the
    // content cards.
    LazyVerticalGrid(
        columns = spec.cells(),
        modifier = Modifier.fillMaxSize(),
        contentPadding = pagePadding(),
        verticalArrangement = Arrangement.spacedBy(spec.gap),
        horizontalArrangement = Arrangement.spacedBy(spec.gap),
    ) {
        // trendingLoading is checked first, so the rail skeleton replaces the rail even if
        // trending already holds items.
        if (trendingLoading.value) {
            item(key = "trendingSkeleton", span = { GridItemSpan(maxLineSpan) }) {
                Column {
                    // Ghost skeleton for the trending rail while it is still loading.
                    Box(Modifier.fillMaxWidth().padding(bottom = 12.dp), contentAlignment = Alignment.Center) {
                        Row(Modifier.padding(horizontal = 12.dp, vertical = 5.dp), verticalAlignment = Alignment.CenterVertically) {
                            Spacer(Modifier.size(18.dp).clip(RoundedCornerShape(PxRadius.sm)).background(SkeletonBase))
                            Spacer(Modifier.width(6.dp))
                            Spacer(Modifier.width(100.dp).height(12.dp).clip(RoundedCornerShape(PxRadius.sm)).background(SkeletonBase))
                        }
                    }
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(bottom = PxSpace.xs),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Four ghost cards keyed by their index 0 to 3.
                        items((0 until 4).toList(), key = { it }) { i ->
                            Column(Modifier.width(110.dp - 12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                // 2:3 ghost card (its height set by the aspect ratio) with small label lines under it.
                                Row(Modifier.fillMaxWidth().aspectRatio(2f / 3f)) {
                                    Spacer(Modifier.fillMaxSize().clip(RoundedCornerShape(PxRadius.md)).background(SkeletonBase))
                                }
                                Row(Modifier.fillMaxWidth().height(0.dp).weight(1f)) {
                                    Spacer(Modifier.fillMaxSize())
                                }
                                // The title line widens per card, 90, 95, 100 and 105dp for i = 0
                                // to 3, so the ghosts do not look identical.
                                Spacer(Modifier.width((90 + i * 5).dp).height(10.dp).clip(RoundedCornerShape(PxRadius.sm)).background(SkeletonBase))
                                Spacer(Modifier.width(40.dp).height(8.dp).clip(RoundedCornerShape(PxRadius.sm)).background(SkeletonBase))
                            }
                        }
                    }
                }
            }
        } else if (trending.value.isNotEmpty()) {
            // Once loading ends, an empty trending list leaves no rail and no placeholder.
            item(key = "trending", span = { GridItemSpan(maxLineSpan) }) {
                TrendingSection(t, sectionGap, onOpenContent, myList, trending)
            }
        }
        if (continueW.value.isNotEmpty()) {
            item(key = "continue", span = { GridItemSpan(maxLineSpan) }) {
                // This padding plus the grid's own spacing gives 34dp between sections, e.g. 22dp
                // of padding plus a 12dp gap.
                ContinueWatchingSection(t.t("home.continueWatching"), continueW.value, onOpenContent, Modifier.padding(bottom = sectionGap))
            }
        }
        // Each card gets the saved and pending flags for its id from myList, so a My List change
        // recomposes only the affected cards.
        items(gridItems, key = { it.id }) { item -> ContentCard(ContentUiModel(item, myList.isSaved(item.id), myList.isPending(item.id)), onOpenContent, Modifier.padding(horizontal = 0.dp)) }
        // The sentinel composes only when the grid reaches its end, so its effect acts as the
        // paging trigger.
        item(key = "sentinel", span = { GridItemSpan(maxLineSpan) }) {
            // Keyed on the feed size and hasMore, the effect calls loadMore again after each
            // appended page while the sentinel is still in view.
            LaunchedEffect(feed.value.size, hasMore.value) {
                loadMore()
            }
            Box(Modifier.fillMaxWidth().padding(PxSpace.lg), contentAlignment = Alignment.Center) {
                // The spinner shows only while a next page is loading; otherwise the box stays as
                // empty space under the grid.
                if (loadingMore.value) PxLoadingState()
            }
        }
    }
}

@Composable
private fun ContinueWatchingSection(
    title: String,
    items: List<ContinueItem>,
    onOpenContent: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // One size pair from cwCardSize is passed to every continue card, so all cards in the row
    // match.
    val (cardW, thumbH) = cwCardSize()
    Column(modifier.fillMaxWidth()) {
        PxSectionHeader(title)
        LazyRow(
            contentPadding = PaddingValues(bottom = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Continue items are keyed by contentId, so a repeated contentId in this list would throw.
            items(
                items.size,
                key = ContinueItemKeyAt(ContinueItemContentIdKey, items),
                contentType = ContinueItemTypeAt(ContinueItemNullContentType, items),
                itemContent = ContinueWatchingItemContent(items, cardW, thumbH) { OpenContinueItemAction(onOpenContent, it)() },
            )
        }
    }
}

/** The trending rail: a collapsible, centred header over a horizontal row of poster cards with a My List toggle. */
@Composable
internal fun TrendingCarousel(
    items: List<ContentItem>,
    label: String,
    onOpenContent: (String) -> Unit,
    modifier: Modifier = Modifier,
    myList: MyListUi,
) {
    val t = LocalTranslator.current
    // Plain remember, so the rail starts expanded and is expanded again after the carousel leaves
    // composition or the activity is recreated.
    val collapsed = remember { mutableStateOf(false) }
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // A centered, collapsible header: pulsing icons bracket the label; tapping the header hides the row.
        Box(Modifier.fillMaxWidth().clickable { collapsed.value = !collapsed.value }.semantics {
            // Button role plus a description lets accessibility services announce the header as
            // the toggle.
            role = Role.Button
            contentDescription = t.t("home.trendingToggleLabel")
        }, contentAlignment = Alignment.Center) {
            Row(Modifier.background(Surface).padding(horizontal = 12.dp, vertical = 5.dp), verticalAlignment = Alignment.CenterVertically) {
                PulseIcon(); Spacer(Modifier.width(6.dp))
                Text(label, color = Text, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.width(6.dp)); PulseIcon()
            }
        }
        // The scroll state is remembered only while the row is shown, so expanding again starts at
        // the first card. Every card is composed at once, not lazily.
        if (!collapsed.value) Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Each card opens item.id on tap; its spoken label is the translated content.openLabel
            // with {title} replaced by the item title.
            items.forEach { item ->
                // Trending card: a 2:3 portrait image with the title overlaid at the bottom and a saved toggle at the top end, at a fixed 110dp width.
                Column(Modifier.width(110.dp).clickable(role = Role.Button) { onOpenContent(item.id) }.semantics { contentDescription = t.t("content.openLabel").replace("{title}", item.title) }, verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Clipping before the background and children rounds both the elevated fill
                    // and the cover image.
                    Box(Modifier.fillMaxWidth().aspectRatio(2f / 3f).clip(RoundedCornerShape(PxRadius.md)).background(SurfaceElevated)) {
                        CoverImage(item, Modifier.fillMaxSize())
                        // Bottom gradient behind the title.
                        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(androidx.compose.ui.graphics.Color.Transparent, androidx.compose.ui.graphics.Color.Black.copy(alpha = 0.82f)))))
                        // Drawn after the gradient, so the title sits on the darkened bottom edge
                        // of the poster.
                        Column(Modifier.align(Alignment.BottomStart).fillMaxWidth().padding(PxSpace.xs)) {
                            Text(
                                item.title,
                                color = PxWhite,
                                fontSize = 11.5.sp,
                                fontWeight = FontWeight.SemiBold,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis,
                            )
                            // The year line is left out when year is zero or negative.
                            if (item.year > 0) Text(item.year.toString(), color = PxWhite.copy(alpha = 0.75f), fontSize = 9.sp)
                        }
                        // Saved toggle at the top end of the poster.
                        Box(
                            Modifier
                                .align(Alignment.TopEnd)
                                .padding(5.dp)
                                .size(28.dp)
                                .clip(RoundedCornerShape(PxRadius.sm))
                                .background(GlassBg)
                                .then(myList.toggleModifier(item.id, item.title)),
                            contentAlignment = Alignment.Center,
                        ) { myList.renderIcon(item.id) }
                    }
                }
            }
        }
        // Thin separator under the trending strip.
        Spacer(Modifier.fillMaxWidth().height(0.5.dp).background(SurfaceElevated))
    }
}
