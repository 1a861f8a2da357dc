/*
 * Builds the signed-in screen frame and keeps all of its popover and search state in remembered
 * holders. The header search field writes the query, and a query-keyed effect fills the results
 * and shows the suggestions dropdown. The language label, the avatar, the search field and each
 * popover report their root bounds into Rect holders. A pointer handler on the root Box reads
 * those rects and the open flags to close popovers after taps outside them. The sidebar shows
 * inline when the screen is wide and as a drawer over a scrim when it is narrow. Every sidebar
 * action also closes the sidebar on narrow screens.
 */
package io.solvivo.app.ui.nav

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Copyright
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.solvivo.app.data.i18n.LocalTranslator
import io.solvivo.app.data.i18n.SUPPORTED_LANGUAGES
import io.solvivo.app.data.model.ContentItem
import io.solvivo.app.data.model.Plan
import io.solvivo.app.data.model.Profile
import io.solvivo.app.data.model.User
import io.solvivo.app.ui.common.PxSpinnerSm
import io.solvivo.app.ui.theme.Px
import io.solvivo.app.ui.theme.Surface
import io.solvivo.app.ui.theme.montserrat
import kotlinx.coroutines.launch

/**
 * A null dest marks an action that is not a destination. Such an entry is never highlighted, and
 * the sidebar puts a divider before the first one. key is a translation key, turned into text by
 * the sidebar's label function.
 */
private class SideEntry(val dest: MainDest?, val key: String, val icon: ImageVector, val onClick: () -> Unit)

/**
 * The signed-in frame: header (sidebar toggle, search with suggestions, plans, language, downloads,
 * user menu) over the sidebar and [content]. The sidebar sits beside the content on wide screens
 * and is a drawer over it on narrow ones; popovers close on a tap outside them.
 */
@Composable
internal fun SolviVoScaffold(
    current: MainDest,
    onNavigate: (MainDest) -> Unit,
    user: User?,
    plan: Plan?,
    profiles: List<Profile>,
    activeProfileId: String?,
    onSelectProfile: (String) -> Unit,
    langCode: String,
    onLanguageChange: (String) -> Unit,
    downloadsCount: Int,
    onGoDownloads: () -> Unit,
    onGoPlans: () -> Unit,
    onLogout: () -> Unit,
    searchSuggestions: suspend (String) -> List<ContentItem>,
    onPlay: (String) -> Unit,
    onSearch: (String) -> Unit,
    onUpload: () -> Unit,
    onCopyright: () -> Unit,
    content: @Composable () -> Unit,
) {
    /**
     * The same translator supplies the header texts and is passed on to the dropdown and the user
     * menu.
     */
    val t = LocalTranslator.current
    /**
     * This coroutine scope is used by closeOnMobile, so sidebar entries can close the drawer from
     * a click callback.
     */
    val scope = rememberCoroutineScope()
    /**
     * 900dp is the breakpoint. A 900dp-wide screen counts as wide, and an 899dp-wide one shows the
     * drawer layout.
     */
    val wide = LocalConfiguration.current.screenWidthDp >= 900
    /**
     * A plan counts as premium only when its id is non-null, non-empty and not "free". For
     * example, a null plan gives false, "free" gives false, and "pro" gives true.
     */
    val isPremium = plan?.id.let { !it.isNullOrEmpty() && it != "free" }

    /**
     * The sidebar starts open on wide screens and closed on narrow ones.
     */
    val sidebarOpen = remember { mutableStateOf(wide) }
    val userMenuOpen = remember { mutableStateOf(false) }
    val langMenuOpen = remember { mutableStateOf(false) }
    val showDrop = remember { mutableStateOf(false) }
    val searching = remember { mutableStateOf(false) }
    val query = remember { mutableStateOf("") }
    val results = remember { mutableStateOf(emptyList<ContentItem>()) }
    val userRect = remember { mutableStateOf<Rect?>(null) }
    val userMenuRect = remember { mutableStateOf<Rect?>(null) }
    val langRect = remember { mutableStateOf<Rect?>(null) }
    val langMenuRect = remember { mutableStateOf<Rect?>(null) }
    val searchRect = remember { mutableStateOf<Rect?>(null) }
    val dropRect = remember { mutableStateOf<Rect?>(null) }
    /**
     * The three open flags are combined into one derived state, which the outside-tap handler
     * reads. derivedStateOf only reports a change when one of the flags actually changes.
     */
    val outsideState = remember { derivedStateOf { Triple(userMenuOpen.value, langMenuOpen.value, showDrop.value) } }

    /**
     * Keyed on wide, so this effect restarts whenever the screen crosses the 900dp breakpoint.
     */
    LaunchedEffect(wide) { SidebarAutoClose(wide, sidebarOpen)(this) }
    // Each keystroke restarts the debounce; a blank query clears at once.
    LaunchedEffect(query.value) { SearchSuggestions(searchSuggestions, query, results, showDrop, searching)(this) }
    /**
     * Keyed on the current destination, so this runs with the three open flags after every
     * navigation.
     */
    LaunchedEffect(current) { CloseAllMenus(userMenuOpen, langMenuOpen, showDrop)() }

    /**
     * Remembered per value of wide, so a new closer, capturing the current wide, is built when the
     * breakpoint is crossed.
     */
    val closeOnMobile: () -> Unit = remember(wide) { { scope.launch(block = SidebarCloseOnNarrow(wide, sidebarOpen)) } }
    val entries = listOf(
        SideEntry(MainDest.HOME, "nav.home", Icons.Filled.Home, NavigateHomeAndClose(onNavigate, closeOnMobile)),
        SideEntry(MainDest.CATALOG, "nav.catalog", Icons.Filled.GridView, NavigateCatalogAndClose(onNavigate, closeOnMobile)),
        SideEntry(MainDest.LIVE_TV, "nav.liveTv", Icons.Filled.LiveTv, NavigateLiveTvAndClose(onNavigate, closeOnMobile)),
        SideEntry(MainDest.MY_LIST, "nav.myList", Icons.Filled.Bookmark, NavigateMyListAndClose(onNavigate, closeOnMobile)),
        SideEntry(MainDest.SEARCH, "nav.search", Icons.Filled.Search, NavigateSearchAndClose(onNavigate, closeOnMobile)),
        SideEntry(MainDest.DOWNLOADS, "nav.downloads", Icons.Filled.Download, OpenDownloadsAndClose(onGoDownloads, closeOnMobile)),
        SideEntry(MainDest.PLANS, "nav.plans", Icons.Filled.Star, NavigatePlansAndClose(onNavigate, closeOnMobile)),
        SideEntry(MainDest.ACCOUNT, "nav.account", Icons.Filled.Person, NavigateAccountAndClose(onNavigate, closeOnMobile)),
        SideEntry(MainDest.LEGAL, "nav.legal", Icons.Filled.Description, NavigateLegalAndClose(onNavigate, closeOnMobile)),
        SideEntry(null, "nav.copyright", Icons.Filled.Copyright, OpenCopyrightAndClose(onCopyright, closeOnMobile)),
        SideEntry(null, "nav.upload", Icons.Filled.Upload, UploadAndClose(onUpload, closeOnMobile)),
    )
    /**
     * One sidebar composable is shared by the inline column on wide screens and the drawer on
     * narrow ones.
     */
    val sidebar = @Composable { Sidebar(entries, current) { t.t(it) } }

    /**
     * The pointerInput key is Unit, so the gesture coroutine starts once and is never restarted by
     * recomposition. That is why it is given state holders rather than their values.
     */
    Box(
        Modifier.fillMaxSize().background(Px.bgDark).pointerInput(Unit) {
            detectOutsideTaps(
                outsideState, userRect, userMenuRect, userMenuOpen, langRect, langMenuRect, langMenuOpen,
                searchRect, dropRect, showDrop,
            )
        },
    ) {
        Column(Modifier.fillMaxSize()) {
            // The header is 56dp tall, and the narrow drawer is offset by the same 56dp below, so
            // both numbers must change together.
            Row(
                Modifier.fillMaxWidth().height(56.dp).drawBehind(HeaderDivider).padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // One button toggles sidebarOpen on both widths. On wide screens it shows or hides
                // the inline column, and on narrow ones it shows or hides the drawer.
                IconButton(onClick = toggleSidebarAction(sidebarOpen)) {
                    Icon(Icons.Filled.Menu, t.t("nav.menu"), tint = Px.textLight)
                }
                if (wide) {
                    Text(
                        "SolviVo", color = Px.textTitle, fontFamily = montserrat, fontWeight = FontWeight.ExtraBold,
                        fontSize = 19.sp, modifier = Modifier.clickable(onClick = navigateHomeAction(onNavigate)).padding(end = 8.dp),
                    )
                }
                // Submitting does nothing for a blank query. Otherwise the dropdown is hidden and
                // the trimmed text is searched, so "  abc " is searched as "abc". The field's root
                // bounds feed the dropdown's anchor and width and the outside-tap check.
                SearchBox(
                    query, searching.value, t.t("search.placeholder"),
                    onSubmit = { if (query.value.isNotBlank()) { showDrop.value = false; onSearch(query.value.trim()) } },
                    modifier = Modifier.weight(1f).onGloballyPositioned { searchRect.value = it.boundsInRoot() },
                )
                // The upgrade pill shows only on wide screens for users without a premium plan.
                if (wide && !isPremium) {
                    Text(
                        t.t("nav.upgrade"), color = Px.brandOrange, fontSize = 12.sp, fontWeight = FontWeight.Bold,
                        modifier = Modifier.clip(RoundedCornerShape(50)).border(1.dp, Px.brandOrange, RoundedCornerShape(50))
                            .clickable(onClick = onGoPlans).padding(horizontal = 10.dp, vertical = 5.dp),
                    )
                }
                // An unsupported langCode gives a null lang. On wide screens the label then has an
                // empty flag, so code "xx" shows as " XX". On narrow screens only the uppercased
                // code shows, such as "EN".
                val lang = SUPPORTED_LANGUAGES.firstOrNull { it.code == langCode }
                Text(
                    if (wide) "${lang?.flag.orEmpty()} ${langCode.uppercase()}" else langCode.uppercase(), color = Px.textLight, fontSize = 13.sp,
                    modifier = Modifier.onGloballyPositioned(langRectCapture(langRect)).clip(RoundedCornerShape(Px.radiusSm))
                        .background(if (langMenuOpen.value) Surface else Color.Transparent)
                        .clickable(onClick = langMenuToggleAction(langMenuOpen)).padding(horizontal = 8.dp, vertical = 6.dp),
                )
                Box {
                    IconButton(onClick = openDownloadsAction(onGoDownloads)) {
                        Icon(Icons.Filled.Download, t.t("nav.downloads"), tint = Px.textLight)
                    }
                    // The badge shows only when at least one download is counted.
                    if (downloadsCount > 0) Box(Modifier.align(Alignment.TopEnd).padding(4.dp)) { downloadBadgeContent(downloadsCount)() }
                }
                // The bounds are captured after size, so they are the 32dp avatar box. The halo is
                // drawn before clip, so the circle clip does not cut it.
                Box(
                    Modifier.padding(horizontal = 4.dp).size(32.dp).onGloballyPositioned(userRectCapture(userRect))
                        .then(if (userMenuOpen.value) Modifier.drawBehind(HaloDrawer) else Modifier)
                        .clip(CircleShape).background(Px.primary).clickable(onClick = userMenuToggleAction(userMenuOpen)),
                    contentAlignment = Alignment.Center,
                ) {
                    // The initial is taken from the name, then from the username if the name is
                    // null or empty, and "?" is shown when both give none. For example, the name
                    // "ana" shows "A".
                    val initial = user?.name?.firstOrNull() ?: user?.username?.firstOrNull()
                    Text(initial?.uppercase() ?: "?", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                }
            }
            // weight(1f) gives this row all the height left under the header.
            Row(Modifier.weight(1f).fillMaxWidth()) {
                if (wide && sidebarOpen.value) sidebar()
                Box(Modifier.weight(1f).fillMaxHeight()) { content() }
            }
        }
        // The drawer exists only on narrow screens while the sidebar is open, and it is drawn over
        // the content column because it comes later in the Box.
        if (!wide && sidebarOpen.value) {
            // Drawer over a scrim; a tap on the scrim closes it.
            Box(Modifier.fillMaxSize().padding(top = 56.dp)) {
                Box(
                    Modifier.fillMaxSize().background(Color(0x99000000))
                        .clickable(remember { MutableInteractionSource() }, null, onClick = CloseSidebar(sidebarOpen)),
                )
                sidebar()
            }
        }
        if (showDrop.value) {
            // The dropdown is as wide as the search field, converted from px to dp. Before the
            // field is measured this is 0, but AnchoredPopover then draws nothing because its
            // anchor is null.
            val width = with(LocalDensity.current) { (searchRect.value?.width ?: 0f).toDp() }
            // The reported bounds go into dropRect, so taps inside the dropdown count as inside
            // for the outside-tap check.
            AnchoredPopover(searchRect.value, width, onRect = { dropRect.value = it }) {
                // The dropdown gets onSearch for its "see all" row and onPlay for opening a
                // suggestion by id.
                with(SuggestionsDropdownContent(onSearch, t, results, onPlay, query, showDrop)) { Content() }
            }
        }
        if (langMenuOpen.value) {
            // The language menu is 190dp wide and anchored under the language label.
            AnchoredPopover(langRect.value, 190.dp, langMenuRectCapture(langMenuRect)) {
                languageMenuContent(langCode, onLanguageChange, langMenuOpen)(this)
            }
        }
        if (userMenuOpen.value) {
            // The user menu is 260dp wide and anchored under the avatar. Downloads are offered
            // only when the plan is premium.
            AnchoredPopover(userRect.value, 260.dp, userMenuRectCapture(userMenuRect)) {
                UserMenuContent(
                    user, plan, isPremium, profiles, activeProfileId, onSelectProfile, onGoDownloads, onNavigate,
                    onUpload, userMenuOpen, canDownload = isPremium, t = t, onSignOut = onLogout,
                )
            }
        }
    }
}

/** Sidebar column: destinations, then copyright and upload below a divider. */
@Composable
private fun Sidebar(entries: List<SideEntry>, current: MainDest, label: (String) -> String) {
    // The sidebar is a fixed 232dp wide and scrolls vertically when its entries are taller than
    // the screen.
    Column(
        Modifier.width(232.dp).fillMaxHeight().background(Px.bgDark).drawBehind(SidebarEdgeBorder)
            .verticalScroll(rememberScrollState())
            .padding(vertical = 10.dp),
    ) {
        entries.forEachIndexed { i, e ->
            if (e.dest == null && entries[i - 1].dest != null) {
                Box(Modifier.fillMaxWidth().height(9.dp).drawBehind(BorderDivider))
                Box(Modifier.height(8.dp))
            }
            // current is never null, so entries with a null dest are never highlighted.
            val active = e.dest == current
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 1.dp).clip(RoundedCornerShape(Px.radiusSm))
                    .background(if (active) Px.primary.copy(alpha = 0.18f) else Color.Transparent)
                    .clickable(onClick = e.onClick).padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Icon(e.icon, null, Modifier.size(20.dp), tint = if (active) Px.primary else Px.textMuted)
                Text(label(e.key), color = if (active) Px.textTitle else Px.textLight, fontSize = 14.sp,
                    fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal)
            }
        }
    }
}

/** Header search field; the IME search action submits. */
@Composable
private fun SearchBox(
    query: MutableState<String>,
    searching: Boolean,
    placeholder: String,
    onSubmit: () -> Unit,
    modifier: Modifier,
) {
    // Every edit is written straight to query, which restarts the scaffold's query-keyed
    // suggestions effect. The IME search key calls onSubmit.
    BasicTextField(
        query.value, { query.value = it }, modifier, singleLine = true,
        textStyle = TextStyle(color = Px.textLight, fontSize = 14.sp),
        cursorBrush = SolidColor(Px.primary),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSubmit() }),
    ) { field ->
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(Px.radiusSm)).background(Surface)
                .border(BorderStroke(1.dp, Px.border), RoundedCornerShape(Px.radiusSm)).padding(horizontal = 10.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Icon(Icons.Filled.Search, null, Modifier.size(18.dp), tint = Px.textMuted)
            Box(Modifier.weight(1f)) {
                // The placeholder and the field share this Box, so the placeholder lies under the
                // text field and shows only while the query is empty.
                if (query.value.isEmpty()) Text(placeholder, color = Px.textMuted, fontSize = 14.sp, maxLines = 1)
                field()
            }
            // The spinner shows while the scaffold's searching flag is set.
            if (searching) PxSpinnerSm()
        }
    }
}

/** A card under [anchor], right edges aligned ([AnchoredMenuPlacement]); [onRect] gets its bounds. */
@Composable
private fun AnchoredPopover(anchor: Rect?, width: Dp, onRect: (Rect) -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // No popover is drawn until its anchor has been measured once. It appears on a later frame,
    // after the anchor's bounds are stored.
    anchor ?: return
    val shape = RoundedCornerShape(Px.radius)
    // The Layout fills the whole screen, so the card can be placed anywhere in root coordinates.
    // The card is measured with minimum sizes relaxed, so it keeps its own width and height.
    Layout(
        content = {
            Column(
                // detectTapGestures keeps taps on the card's blank parts from reaching the content below.
                Modifier.width(width).onGloballyPositioned { onRect(it.boundsInRoot()) }.pointerInput(Unit) { detectTapGestures() }
                    .clip(shape).background(Px.cardBg).border(1.dp, Px.border, shape).padding(vertical = 6.dp),
                content = content,
            )
        },
        modifier = Modifier.fillMaxSize(),
    ) { measurables, constraints ->
        val menu = measurables.first().measure(constraints.copy(minWidth = 0, minHeight = 0))
        // The layout takes the full available size. The 4dp gap is turned into pixels here, so at
        // a density of 2.75 it becomes 11px.
        layout(constraints.maxWidth, constraints.maxHeight, placementBlock = AnchoredMenuPlacement(menu, anchor, 4.dp.roundToPx()))
    }
}
