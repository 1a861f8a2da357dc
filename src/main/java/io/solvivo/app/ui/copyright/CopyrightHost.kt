package io.solvivo.app.ui.copyright

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.solvivo.app.data.copyright.CopyrightRepository
import io.solvivo.app.data.i18n.LocalTranslator
import io.solvivo.app.data.i18n.SUPPORTED_LANGUAGES
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.data.legal.LegalRepository
import io.solvivo.app.ui.common.PxBtnSize
import io.solvivo.app.ui.common.PxBtnVariant
import io.solvivo.app.ui.common.PxButton
import io.solvivo.app.ui.legal.LegalTabs
import io.solvivo.app.ui.theme.Px
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/** Full-screen copyright (DMCA) pages over the app: portal, legal texts, report form and report status. */
@Composable
fun CopyrightHost(
    copyrightRepo: CopyrightRepository,
    legalRepo: LegalRepository,
    langCode: String,
    onLanguageChange: (String) -> Unit,
    onClose: () -> Unit,
) {
    val t = LocalTranslator.current
    // Held with plain remember, so the route starts at Portal each time the host enters the
    // composition.
    var route by remember { mutableStateOf<CrRoute>(CrRoute.Portal) }
    // System back from any subpage returns to the portal; only back from the portal itself calls
    // onClose.
    BackHandler { if (route == CrRoute.Portal) onClose() else route = CrRoute.Portal }
    Column(
        Modifier.fillMaxSize().background(Px.bgDark)
            // Taps stop here instead of reaching the screen underneath.
            .clickable(remember { MutableInteractionSource() }, indication = null) {}
            .statusBarsPadding().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(t.t("copyright.title"), color = Px.textTitle, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // One small button per supported language, Primary for the current langCode and Ghost
            // for the rest. The choice shows only after the caller passes the new code back in.
            SUPPORTED_LANGUAGES.forEach { lang ->
                PxButton(
                    label = lang.code.uppercase(),
                    onClick = { onLanguageChange(lang.code) },
                    variant = if (lang.code == langCode) PxBtnVariant.Primary else PxBtnVariant.Ghost,
                    size = PxBtnSize.Sm,
                )
            }
            IconButton(onClick = onClose) { Icon(Icons.Filled.Close, t.t("copyright.close"), tint = Px.textLight) }
        }
        // The in-page back button appears on every route except the portal.
        if (route != CrRoute.Portal) {
            PxButton(t.t("copyright.back"), onClick = { route = CrRoute.Portal }, variant = PxBtnVariant.Ghost, size = PxBtnSize.Sm)
        }
        // Copying the route into r lets the Legal and Response branches smart-cast it and read
        // r.tab and r.id, which the delegated var itself can't do.
        when (val r = route) {
            CrRoute.Portal -> Portal(t) { route = it }
            is CrRoute.Legal -> LegalTabs(legalRepo, langCode, r.tab) { route = CrRoute.Legal(it) }
            // A successful submit switches to Response with the returned id, which may be null,
            // and ReportStatus then looks that id up.
            CrRoute.Form -> ReportForm(copyrightRepo, langCode, t) { route = CrRoute.Response(it) }
            is CrRoute.Response -> ReportStatus(copyrightRepo, r.id, t)
        }
    }
}

@Composable
private fun Portal(t: Translator, go: (CrRoute) -> Unit) {
    Text(t.t("copyright.intro"), color = Px.textMuted, fontSize = 14.sp, lineHeight = 21.sp)
    PxButton(t.t("copyright.report"), onClick = { go(CrRoute.Form) }, modifier = Modifier.fillMaxWidth())
    // Response(null) opens the status page with an empty query and no automatic lookup.
    PxButton(t.t("copyright.lookup"), onClick = { go(CrRoute.Response(null)) }, modifier = Modifier.fillMaxWidth(), variant = PxBtnVariant.Secondary)
    // The key passed here becomes LegalTabs' starting tab; later tab changes are kept by replacing
    // the route.
    PxButton(t.t("copyright.policy"), onClick = { go(CrRoute.Legal("dmca")) }, modifier = Modifier.fillMaxWidth(), variant = PxBtnVariant.Ghost)
    PxButton(t.t("copyright.terms"), onClick = { go(CrRoute.Legal("terms")) }, modifier = Modifier.fillMaxWidth(), variant = PxBtnVariant.Ghost)
}

/** The report's JSON: the claimant, the work, and each item's url with its start and end unless the whole work is meant. */
internal fun reportJson(name: String, email: String, work: String, items: List<ItemState>, lang: String): JsonElement =
    buildJsonObject {
        // The free-text fields are trimmed. The statement is always sent as true because the form
        // only submits when the sworn box is checked.
        put("name", name.trim())
        put("email", email.trim())
        put("work", work.trim())
        put("lang", lang)
        put("statement", true)
        putJsonArray("items") {
            items.forEach {
                addJsonObject {
                    put("url", it.url.trim())
                    put("full", it.full)
                    // Start and end are sent only for partial items. For example, full=false with
                    // start 10 and end 95 gives url, full:false, start:10 and end:95, while a full
                    // item carries only url and full:true.
                    if (!it.full) {
                        put("start", it.start)
                        put("end", it.end)
                    }
                }
            }
        }
    }

@Composable
private fun ReportForm(repo: CopyrightRepository, langCode: String, t: Translator, onSent: (String?) -> Unit) {
    val scope = rememberCoroutineScope()
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var work by remember { mutableStateOf("") }
    // The form starts with one item keyed 0, and new keys only come from the add button below.
    var items by remember { mutableStateOf(listOf(ItemState(0))) }
    var sworn by remember { mutableStateOf(false) }
    var sending by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf("") }
    // For example, an item with start 10 and end 10 keeps the form invalid unless its full switch
    // is on, and an email only needs to contain '@'.
    val valid = name.isNotBlank() && '@' in email && work.isNotBlank() && sworn &&
        items.all { it.url.isNotBlank() && (it.full || it.end > it.start) }
    CrField(t.t("copyright.name"), name) { name = it }
    CrField(t.t("copyright.email"), email, KeyboardType.Email) { email = it }
    CrField(t.t("copyright.work"), work) { work = it }
    items.forEachIndexed { i, item ->
        fun edit(f: (ItemState) -> ItemState) { items = items.toMutableList().also { it[i] = f(item) } }
        Column(
            Modifier.fillMaxWidth().background(Px.cardBg).padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            CrField(t.t("copyright.itemUrl"), item.url, KeyboardType.Uri) { v -> edit { it.copy(url = v) } }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Switch(item.full, onCheckedChange = { v -> edit { it.copy(full = v) } })
                Text(t.t("copyright.itemFull"), color = Px.textLight, fontSize = 14.sp, modifier = Modifier.weight(1f))
                // The remove button is hidden while only one item is left, so the form never runs
                // out of items. items - item removes the first element equal to it.
                if (items.size > 1) {
                    PxButton(t.t("copyright.itemRemove"), onClick = { items = items - item }, variant = PxBtnVariant.Ghost, size = PxBtnSize.Sm)
                }
            }
            if (!item.full) Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Column(Modifier.weight(1f)) {
                    // The number is shown as text, so clearing the field shows 0 (see digits).
                    CrField(t.t("copyright.itemStart"), item.start.toString(), KeyboardType.Number) { v -> edit { it.copy(start = v.digits()) } }
                }
                Column(Modifier.weight(1f)) {
                    CrField(t.t("copyright.itemEnd"), item.end.toString(), KeyboardType.Number) { v -> edit { it.copy(end = v.digits()) } }
                }
            }
        }
    }
    PxButton(
        t.t("copyright.itemAdd"),
        onClick = { items = items + ItemState((items.maxOfOrNull { it.key } ?: -1) + 1) },
        variant = PxBtnVariant.Secondary,
        size = PxBtnSize.Sm,
    )
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(sworn, onCheckedChange = { sworn = it })
        Text(t.t("copyright.statement"), color = Px.textMuted, fontSize = 13.sp)
    }
    if (error.isNotEmpty()) Text(error, color = Px.brandOrange, fontSize = 13.sp)
    PxButton(
        t.t(if (sending) "copyright.sending" else "copyright.submit"),
        onClick = {
            if (!valid) {
                error = t.t("copyright.invalid")
            } else if (!sending) {
                sending = true
                error = ""
                scope.launch {
                    // On success the route moves using the reply's "id" string, or null if it is
                    // absent or not a primitive. On failure the exception's message is shown, or
                    // the generic error when it has none.
                    runCatching { repo.submit(reportJson(name, email, work, items, langCode)) }
                        .onSuccess { onSent(it.str("id")) }
                        .onFailure { error = it.message ?: t.t("errors.generic") }
                    // Reset after either outcome, so the button becomes usable again.
                    sending = false
                }
            }
        },
        modifier = Modifier.fillMaxWidth(),
    )
}

/** A report's id and status, looked up by the id given or typed in. */
@Composable
private fun ReportStatus(repo: CopyrightRepository, id: String?, t: Translator) {
    val scope = rememberCoroutineScope()
    // Keyed on id, so arriving with a new id resets the query, the shown report and the error.
    var query by remember(id) { mutableStateOf(id.orEmpty()) }
    var report by remember(id) { mutableStateOf<JsonElement?>(null) }
    var error by remember(id) { mutableStateOf("") }
    // Clears the error first and trims the query. A failure also drops the previous report, so an
    // old status never sits next to a new error.
    val lookup: suspend (String) -> Unit = { q ->
        error = ""
        runCatching { repo.lookup(q.trim()) }
            .onSuccess { report = it }
            .onFailure { report = null; error = it.message ?: t.t("errors.generic") }
    }
    // Looks up automatically only when an id was passed in, once per id.
    LaunchedEffect(id) { if (id != null) lookup(id) }
    // Shown only when the page was opened with an id, which happens after the form sends a report.
    if (id != null) Text(t.t("copyright.sent"), color = Px.textLight, fontSize = 15.sp)
    CrField(t.t("copyright.reportId"), query) { query = it }
    // A blank query does nothing; any other tap starts a new lookup in the composable's scope.
    PxButton(t.t("copyright.lookupSubmit"), onClick = { if (query.isNotBlank()) scope.launch { lookup(query) } })
    if (error.isNotEmpty()) Text(error, color = Px.brandOrange, fontSize = 13.sp)
    report?.let {
        // Missing fields show as an empty value after their label.
        Text("${t.t("copyright.reportId")}: ${it.str("id").orEmpty()}", color = Px.textTitle, fontWeight = FontWeight.Bold)
        Text("${t.t("copyright.status")}: ${it.str("status").orEmpty()}", color = Px.textLight)
    }
}

@Composable
private fun CrField(label: String, value: String, type: KeyboardType = KeyboardType.Text, onChange: (String) -> Unit) {
    // Single-line outlined field whose keyboard type only hints at the input kind; the value
    // itself is not checked here.
    OutlinedTextField(
        value, onChange, Modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = type),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Px.textLight, unfocusedTextColor = Px.textLight,
            focusedBorderColor = Px.primary, unfocusedBorderColor = Px.border,
            focusedLabelColor = Px.textMuted, unfocusedLabelColor = Px.textMuted,
        ),
    )
}

/**
 * Keeps only the digits, takes the first six and parses them, with 0 when none are left. For
 * example, "1:30" gives 130, "abc" gives 0 and "12345678" gives 123456.
 */
private fun String.digits(): Int = filter(Char::isDigit).take(6).toIntOrNull() ?: 0

/**
 * Returns null unless the receiver is an object whose key holds a primitive; a JSON null value
 * also gives null through contentOrNull.
 */
private fun JsonElement.str(key: String): String? = ((this as? JsonObject)?.get(key) as? JsonPrimitive)?.contentOrNull
