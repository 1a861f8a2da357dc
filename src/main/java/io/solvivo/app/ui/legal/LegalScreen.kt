/*
 * Shows the legal pages as a tab strip over one document at a time. LegalScreen keeps the selected
 * tab prefix and hands it to LegalTabs, which turns it into an index, draws the tabs and passes
 * that tab to LegalDocument. LegalDocument loads the text from the repository in an effect keyed
 * on tab, language and a retry counter. Until the text arrives it shows placeholder bars; if
 * loading fails it shows an error with a retry button.
 */
package io.solvivo.app.ui.legal

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.solvivo.app.data.i18n.LocalTranslator
import io.solvivo.app.data.legal.LegalDoc
import io.solvivo.app.data.legal.LegalRepository
import io.solvivo.app.ui.common.PxButton
import io.solvivo.app.ui.common.PxPageHeader
import io.solvivo.app.ui.theme.Px
import io.solvivo.app.ui.theme.SkeletonBase

/** The legal documents, one tab each; prefix is the document's id on the backend. */
internal val LEGAL_TABS = listOf(
    LegalTab("terms", "legal.tabTerms", "legal.titleTerms", 5),
    LegalTab("privacy", "legal.tabPrivacy", "legal.titlePrivacy", 5),
    LegalTab("cookies", "legal.tabCookies", "legal.titleCookies", 3),
    LegalTab("dmca", "legal.tabDmca", "legal.titleDmca", 4),
)

/** Legal pages: a tab per document, its text in [langCode], and the way to the copyright portal. */
@Composable
fun LegalScreen(repo: LegalRepository, langCode: String, onCopyright: () -> Unit) {
    val t = LocalTranslator.current
    // rememberSaveable keeps the chosen tab prefix, a plain String, when the activity is
    // recreated.
    var tab by rememberSaveable { mutableStateOf(LEGAL_TABS.first().prefix) }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        PxPageHeader(t.t("legal.title")) {}
        // Writing tab recomposes LegalTabs with the new prefix as selected.
        LegalTabs(repo, langCode, tab) { tab = it }
        Text(
            t.t("legal.copyrightLink"),
            color = Px.primary,
            fontSize = 14.sp,
            modifier = Modifier.clickable(onClick = onCopyright).padding(vertical = 8.dp),
        )
    }
}

/** The tab strip and the selected document ([selected] is a tab prefix; null or unknown: the first). */
@Composable
internal fun LegalTabs(repo: LegalRepository, langCode: String, selected: String?, onSelect: (String) -> Unit) {
    val t = LocalTranslator.current
    // indexOfFirst gives -1 for null or an unknown prefix, and coercion turns that into 0. For
    // example, null selects "terms" and "cookies" selects 2.
    val index = LEGAL_TABS.indexOfFirst { it.prefix == selected }.coerceAtLeast(0)
    ScrollableTabRow(index, containerColor = Px.bgDark, contentColor = Px.textLight, edgePadding = 0.dp) {
        LEGAL_TABS.forEachIndexed { i, tab ->
            Tab(i == index, onClick = { onSelect(tab.prefix) }, text = { Text(t.t(tab.labelKey)) })
        }
    }
    // The index is clamped to at least 0, so this lookup stays in range while LEGAL_TABS is
    // non-empty.
    LegalDocument(repo, LEGAL_TABS[index], langCode)
}

/** One document: its title, then its sections once loaded (placeholders until then), or a retry. */
@Composable
private fun LegalDocument(repo: LegalRepository, tab: LegalTab, langCode: String) {
    val t = LocalTranslator.current
    // Keying on tab and langCode gives fresh null state on a switch, so the previous document
    // never shows under the new title.
    var doc by remember(tab, langCode) { mutableStateOf<LegalDoc?>(null) }
    var failed by remember(tab, langCode) { mutableStateOf(false) }
    // attempt is not keyed, so it survives tab changes; only its increments matter, because each
    // one relaunches the effect.
    var attempt by remember { mutableIntStateOf(0) }
    LaunchedEffect(tab, langCode, attempt) {
        // Clearing failed first makes a retry fall back to the placeholders while the load runs.
        failed = false
        runCatching { repo.document(tab.prefix, langCode) }
            .onSuccess { doc = it }
            .onFailure { failed = true }
    }
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(t.t(tab.titleKey), color = Px.textTitle, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        // The local copy lets the delegated var be smart-cast to non-null.
        val d = doc
        when {
            d != null -> d.sections.forEach { s ->
                Text(s.title, color = Px.textLight, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                Text(s.body, color = Px.textMuted, fontSize = 14.sp, lineHeight = 21.sp)
            }
            failed -> {
                Text(t.t("common.error"), color = Px.textMuted)
                // Incrementing attempt changes an effect key, which restarts the load for the same
                // tab and language.
                PxButton(t.t("common.retry"), onClick = { attempt++ })
            }
            else -> repeat(tab.count) {
                // One 56.dp bar per expected section, so "cookies" shows 3 and "terms" shows 5.
                Box(Modifier.fillMaxWidth().height(56.dp).background(SkeletonBase, RoundedCornerShape(8.dp)))
            }
        }
    }
}
