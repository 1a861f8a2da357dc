package io.solvivo.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import io.solvivo.app.data.auth.AuthState
import io.solvivo.app.data.channels.ChannelListItem
import io.solvivo.app.data.i18n.LocalTranslator
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.data.i18n.contentLangFor
import io.solvivo.app.data.prefs.SessionFlags
import io.solvivo.app.ui.account.AccountScreen
import io.solvivo.app.ui.auth.AuthScreen
import io.solvivo.app.ui.channels.ChannelsPlayerScreen
import io.solvivo.app.ui.channels.ChannelsScreen
import io.solvivo.app.ui.chat.PixelChatbot
import io.solvivo.app.ui.copyright.CopyrightHost
import io.solvivo.app.ui.downloads.DownloadsScreen
import io.solvivo.app.ui.explore.ExploreScreen
import io.solvivo.app.ui.home.HomeScreen
import io.solvivo.app.ui.legal.LegalScreen
import io.solvivo.app.ui.modals.DisclaimerDialog
import io.solvivo.app.ui.modals.LanguageChoiceDialog
import io.solvivo.app.ui.modals.PlansNoticeDialog
import io.solvivo.app.ui.modals.UploadWebOnlyDialog
import io.solvivo.app.ui.mylist.MyListScreen
import io.solvivo.app.ui.nav.MainDest
import io.solvivo.app.ui.nav.SolviVoScaffold
import io.solvivo.app.ui.plans.PlansScreen
import io.solvivo.app.ui.search.SearchScreen
import io.solvivo.app.ui.theme.Px
import io.solvivo.app.ui.watch.WatchScreen
import io.solvivo.app.ui.webview.FastWebViewSheet
import io.solvivo.app.data.download.DownloadStore
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The launcher activity: the chosen language's strings, the first-run language choice and [SolviVoRoot]. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as SolviVoApp
        setContent {
            val authState by app.authRepository.state.collectAsStateWithLifecycle()
            val langCode by app.languageManager.languageCode.collectAsStateWithLifecycle(initialValue = "pt")
            // Starts as true so the dialog does not flash before the stored choice is read.
            val langChosen by app.languageManager.langChosen.collectAsStateWithLifecycle(initialValue = true)
            MaterialTheme(colorScheme = darkColorScheme(primary = Px.primary, background = Px.bgDark, surface = Px.cardBg)) {
                CompositionLocalProvider(LocalTranslator provides Translator.forLanguage(langCode)) {
                    SolviVoRoot(authState, app)
                    if (!langChosen) LanguageChoiceDialog { code -> app.ioScope.launch { app.languageManager.setLanguage(code) } }
                }
            }
        }
    }
}

@Composable
fun SolviVoRoot(authState: AuthState, app: SolviVoApp) {
    when {
        // Until the stored session is loaded, only the background is drawn, so the login screen
        // does not flash for a user who is already signed in.
        !authState.hydrated -> Box(Modifier.fillMaxSize().background(Px.bgDark))
        authState.token == null -> LoginScreen()
        else -> HomeShell(authState, app)
    }
}

@Composable
fun LoginScreen() {
    // This assumes the Application subclass is SolviVoApp; any other type throws ClassCastException.
    val app = LocalContext.current.applicationContext as SolviVoApp
    AuthScreen(repo = app.authRepository)
}

@Composable
fun HomeShell(authState: AuthState, app: SolviVoApp) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Ao voltar ao app (ON_RESUME), atualiza a sessão.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // This is launched in the composition scope, so a refresh still running when
                // HomeShell leaves composition is cancelled.
                scope.launch { app.authRepository.refreshSession() }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose avoids keeping a stale registration when lifecycleOwner
        // changes.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    var current by rememberSaveable { mutableStateOf(MainDest.HOME) }
    var watchContentId by rememberSaveable { mutableStateOf<String?>(null) }
    /** Download reproduzido do armazenamento local (id, episódio). */
    var watchOffline by rememberSaveable { mutableStateOf<Pair<String, String>?>(null) }
    var searchQuery by rememberSaveable { mutableStateOf("") }
    // "pt" is used until the first stored language code arrives.
    val langCode by app.languageManager.languageCode.collectAsStateWithLifecycle(initialValue = "pt")
    // Plano a destacar na tela de planos (null = nenhum).
    var plansHighlight by rememberSaveable { mutableStateOf<String?>(null) }
    // URL do checkout num painel interno (WebView).
    var checkoutUrl by rememberSaveable { mutableStateOf<String?>(null) }
    // Aviso ANTES do checkout abrir (mostrado de novo a cada URL nova).
    var plansNoticeShown by rememberSaveable { mutableStateOf(false) }
    var plansNoticeOpen by rememberSaveable { mutableStateOf(false) }
    // These start at the initial values, so the first run of each effect below sees no change and
    // shows no notice at start.
    var lastDest by rememberSaveable { mutableStateOf(current) }
    var lastCheckout by rememberSaveable { mutableStateOf(checkoutUrl) }

    fun openPlans(highlight: String? = null) {
        plansHighlight = highlight
        current = MainDest.PLANS
    }

    LaunchedEffect(checkoutUrl) {
        // This effect also runs again after the activity is recreated, with the restored URL.
        // Comparing it against the saved lastCheckout stops that rerun from asking for the notice
        // a second time. Only a change to a new non-null URL resets the notice; clearing the URL
        // leaves plansNoticeShown as it was.
        if (checkoutUrl != lastCheckout) {
            lastCheckout = checkoutUrl
            if (checkoutUrl != null) plansNoticeShown = false
        }
    }
    LaunchedEffect(current) {
        // This is the same guard for destinations. After a restore, lastDest equals current, so
        // the plans notice is not reopened. Moving to PLANS opens the notice, and moving anywhere
        // else closes a pending one.
        if (current != lastDest) {
            lastDest = current
            plansNoticeOpen = current == MainDest.PLANS
        }
    }
    // Atualiza contador de downloads a cada 3s.
    val downloadsStore = remember { DownloadStore(context) }
    var downloadsCount by remember { mutableStateOf(0) }
    // This polls until HomeShell leaves composition, every 3000 ms, so a new download can take up
    // to 3 s to appear in the count. A failed read shows 0 rather than the last count.
    LaunchedEffect(Unit) { while (true) { downloadsCount = runCatching { downloadsStore.allOnce().size }.getOrDefault(0); delay(3000) } }
    var showUploadWebOnly by rememberSaveable { mutableStateOf(false) }
    var showCopyright by rememberSaveable { mutableStateOf(false) }
    // This uses plain remember, unlike the other overlay state. A live channel is not restored
    // after recreation, so its player closes.
    var watchingChannel by remember { mutableStateOf<ChannelListItem?>(null) }
    // Termos/disclaimer: mostrado 1x por sessão, após logar, se o servidor indicar que precisa.
    var showDisclaimer by rememberSaveable { mutableStateOf(false) }

    // Ao logar: se não foi tratado nesta sessão e o servidor indica que o disclaimer ainda não
    // foi dispensado, mostra o aviso.
    LaunchedEffect(authState.hydrated, authState.token) {
        // The session flag is checked first, so once a choice is made the server is not asked
        // again. If the server reports the disclaimer as dismissed, the flag stays unset and the
        // check repeats on the next token change. A choice made while the server is asked wins.
        if (authState.hydrated && authState.token != null && !SessionFlags.disclaimerHandled) {
            if (!app.authRepository.isDisclaimerDismissed() && !SessionFlags.disclaimerHandled) showDisclaimer = true
        }
    }

    // Aviso de termos. As duas ações fecham o aviso nesta sessão; a segunda também grava
    // no servidor que ele foi dispensado.
    if (showDisclaimer) {
        // The first action closes the dialog for this session only. The second also records the
        // dismissal on the server. Both set the flag, so the effect above does not reopen the
        // dialog.
        DisclaimerDialog(
            {
                SessionFlags.disclaimerHandled = true
                showDisclaimer = false
            },
            {
                SessionFlags.disclaimerHandled = true
                showDisclaimer = false
                // This runs on app.ioScope rather than scope. The latter is cancelled when
                // HomeShell leaves composition, such as when the token becomes null.
                app.ioScope.launch { app.authRepository.markDisclaimerDismissed() }
            },
        )
    }

    // Resolve o perfil ativo para o modo kids do catálogo.
    val activeProfile = authState.profiles.firstOrNull { it.id == authState.activeProfileId }

    // Back do Android respeita a navegação interna: qualquer tela que não seja Home volta
    // para Home (e limpa a busca); só na Home o back sai do app.
    BackHandler(enabled = current != MainDest.HOME) {
        // The query is cleared here as in onNavigate, so Search only shows a query passed in
        // through onSearch.
        searchQuery = ""
        current = MainDest.HOME
    }

    // Snackbar de feedback.
    var snackbarText by remember { mutableStateOf<String?>(null) }
    val snackbarHostState = remember { SnackbarHostState() }
    LaunchedEffect(snackbarText) { snackbarText?.let { snackbarHostState.showSnackbar(it) } }

    // Box externo: menu dentro do scaffold; overlays (watch/planos/copyright/chat) FORA,
    // para cobrir a tela inteira acima do cabeçalho/cards do shell.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
    // Children of this Box are drawn in order. Everything after the scaffold sits above it, and
    // later overlays sit above earlier ones, with the checkout sheet last.
    SolviVoScaffold(
        current = current,
        onNavigate = { dest ->
            searchQuery = ""
            current = dest
        },
        user = authState.user,
        plan = authState.plan,
        profiles = authState.profiles,
        activeProfileId = authState.activeProfileId,
        onSelectProfile = { id -> scope.launch { app.authRepository.switchProfile(id) } },
        langCode = langCode,
        onLanguageChange = { code -> scope.launch { homeShellSetLanguage(app, code) } },
        downloadsCount = downloadsCount,
        onGoDownloads = { current = MainDest.DOWNLOADS },
        onGoPlans = { openPlans() },
        onLogout = { scope.launch { app.authRepository.logout() } },
        searchSuggestions = { q -> app.catalogRepository.search(q, contentLangFor(langCode), 6) },
        onPlay = { id -> watchContentId = id },
        onSearch = { q ->
            searchQuery = q
            current = MainDest.SEARCH
        },
        onUpload = { showUploadWebOnly = true },
        onCopyright = { showCopyright = true },
    ) {
        when (current) {
            MainDest.HOME -> HomeScreen(
                catalogRepository = app.catalogRepository,
                activeProfileId = authState.activeProfileId,
                uiLang = langCode,
                onOpenContent = { id -> watchContentId = id },
            )
            // For isFreePlan, a null, empty or "free" planId counts as free. With no user it is
            // false.
            MainDest.CATALOG -> ExploreScreen(
                repo = app.catalogRepository,
                activeProfileId = authState.activeProfileId,
                isKid = activeProfile?.isKid == true,
                langCode = langCode,
                onPlay = { id -> watchContentId = id },
                isFreePlan = authState.user?.let { it.planId.isNullOrEmpty() || it.planId == "free" } ?: false,
                loadGenres = { app.catalogRepository.genres() },
                loadCategories = { app.catalogRepository.categories() },
                loadByGenre = { genre -> app.catalogRepository.byGenre(genre) },
                onGoPlans = { openPlans() },
            )
            MainDest.MY_LIST -> MyListScreen(
                catalogRepository = app.catalogRepository,
                activeProfileId = authState.activeProfileId,
                onOpenContent = { id -> watchContentId = id },
                onBrowseCatalog = { current = MainDest.CATALOG },
            )
            MainDest.SEARCH -> SearchScreen(
                catalogRepository = app.catalogRepository,
                uiLang = langCode,
                onOpenContent = { id -> watchContentId = id },
                initialQuery = searchQuery,
                activeProfileId = authState.activeProfileId,
            )
            // When reached through SolviVoRoot, HomeShell only runs with a non-null token, so this
            // value is true there.
            MainDest.LIVE_TV -> ChannelsScreen(
                repo = app.channelsRepository,
                hasSession = authState.token != null,
                onPlay = { watchingChannel = it },
                onOpenPlans = { planId -> openPlans(planId) },
            )
            MainDest.ACCOUNT -> AccountScreen(
                authRepo = app.authRepository,
                contactRepo = app.contactRepository,
                onBack = { current = MainDest.HOME },
                onOpenPlans = { openPlans() },
                onCopyright = { showCopyright = true },
            )
            MainDest.LEGAL -> LegalScreen(
                repo = app.legalRepository,
                langCode = langCode,
                onCopyright = { showCopyright = true },
            )
            MainDest.DOWNLOADS -> DownloadsScreen(
                authState = authState,
                onPlayOffline = { id, ep -> watchOffline = id to ep },
                onOpenPlans = { openPlans() },
                onExplore = { current = MainDest.HOME },
            )
            MainDest.PLANS -> PlansScreen(
                authRepo = app.authRepository,
                currentPlan = authState.plan,
                highlight = plansHighlight,
                onCheckout = { url -> checkoutUrl = url },
            )
            else -> {}
        }
    }

    // Fora do scaffold, alinhado embaixo.
    SnackbarHost(snackbarHostState, modifier = Modifier.align(Alignment.BottomCenter))

    // Assistente PixeL: só aparece sem overlay aberto; a saudação inicial é mostrada uma vez.
    val anyOverlay = watchContentId != null || watchOffline != null || watchingChannel != null ||
        checkoutUrl != null || showCopyright
    if (!anyOverlay) {
        PixelChatbot(
            pixelGreeted = { app.authRepository.isPixelGreeted() },
            onMarkPixelGreeted = { app.authRepository.markPixelGreeted() },
            onPixelChat = { message, history -> app.contactRepository.chat(message, history) },
        )
    }

    // Player vem por cima (overlay em tela cheia).
    watchContentId?.let { id ->
        WatchScreen(
            contentId = id,
            episodeNumber = null,
            authState = authState,
            catalogRepo = app.catalogRepository,
            langCode = langCode,
            onClose = { watchContentId = null },
            onJump = { watchContentId = it },
            onOpenPlans = { watchContentId = null; openPlans() },
            onSubscribePlan = { planId -> watchContentId = null; openPlans(planId) },
        )
    }

    // Reprodução OFFLINE (download salvo): mesma tela do player, lê do armazenamento local.
    watchOffline?.let { (id, ep) ->
        WatchScreen(
            contentId = id,
            episodeNumber = ep,
            authState = authState,
            catalogRepo = app.catalogRepository,
            langCode = langCode,
            onClose = { watchOffline = null },
            onJump = { watchContentId = it; watchOffline = null },
            onOpenPlans = { watchOffline = null; openPlans() },
            onSubscribePlan = { planId -> watchOffline = null; openPlans(planId) },
            offlineMode = true,
        )
    }

    // Aviso ao entrar em PLANOS, enquanto nenhum checkout está aberto.
    if (plansNoticeOpen && current == MainDest.PLANS && checkoutUrl == null) {
        PlansNoticeDialog { plansNoticeOpen = false }
    }

    // Aviso ANTES de abrir o checkout.
    if (checkoutUrl != null && !plansNoticeShown) {
        // The checkout sheet below is only composed after this notice is acknowledged, so the URL
        // does not load before that.
        PlansNoticeDialog { plansNoticeShown = true }
    }

    // Player de canal ao vivo (overlay, mesmo padrão do player de VOD).
    watchingChannel?.let { ch ->
        val url = ch.url
        if (url != null) {
            // onOpenPlans closes the channel player before switching, so the plans screen is not
            // left covered.
            ChannelsPlayerScreen(
                contentId = ch.id,
                name = ch.name,
                url = url,
                repo = app.channelsRepository,
                onClose = { watchingChannel = null },
                onOpenPlans = { planId -> watchingChannel = null; openPlans(planId) },
            )
        } else {
            // Canal sem URL: apenas fecha o overlay.
            LaunchedEffect(ch.id) {
                // The state is cleared from an effect rather than during composition, so the
                // overlay closes on the next frame.
                watchingChannel = null
            }
        }
    }

    // Aba Direitos Autorais: página dedicada.
    if (showCopyright) {
        CopyrightHost(
            copyrightRepo = app.copyrightRepository,
            legalRepo = app.legalRepository,
            langCode = langCode,
            onLanguageChange = { code -> scope.launch { app.languageManager.setLanguage(code) } },
            onClose = { showCopyright = false },
        )
    }

    // Aviso "upload web-only".
    if (showUploadWebOnly) {
        UploadWebOnlyDialog { showUploadWebOnly = false }
    }

    // Checkout: dentro do app (WebView). Ao fechar, atualiza a sessão; no outro desfecho
    // também limpa o destaque e volta para a Home.
    // Aguarda o aviso (plansNoticeShown) antes de carregar a URL.
    checkoutUrl?.let { url ->
        if (plansNoticeShown) FastWebViewSheet(
            url = url,
            onSaved = {
                checkoutUrl = null
                scope.launch { app.authRepository.refreshSession() }
            },
            onCancelled = {
                checkoutUrl = null
                plansHighlight = null
                current = MainDest.HOME
                scope.launch { app.authRepository.refreshSession() }
            },
        )
    }
    } // /Box (overlays)
}
