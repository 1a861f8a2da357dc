/*
 * Defines the app's modal dialogs, all built on a private wrapper around the Material3 AlertDialog
 * in the app's colours. Each public dialog gets a Translator, turns its title, button and body
 * keys into text, and passes them to PxDialog. PxDialog shows the confirm pair as a PxButton and
 * an optional dismiss pair as a ghost PxButton. The disclaimer, plans notice and language choice
 * pass no-op objects as the dismiss request, so a back press or outside tap leaves them open. The
 * upload notice passes its own close action instead.
 */
package io.solvivo.app.ui.modals

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.solvivo.app.data.i18n.LocalTranslator
import io.solvivo.app.data.i18n.SUPPORTED_LANGUAGES
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.ui.common.PxBtnVariant
import io.solvivo.app.ui.common.PxButton
import io.solvivo.app.ui.theme.Px

/** Dialog in the app's dark colours; [confirm] and [dismiss] are the buttons' (label, action). */
@Composable
private fun PxDialog(
    onDismissRequest: () -> Unit,
    title: String,
    confirm: Pair<String, () -> Unit>,
    dismiss: Pair<String, () -> Unit>? = null,
    body: @Composable () -> Unit,
) = AlertDialog(
    onDismissRequest = onDismissRequest,
    confirmButton = { PxButton(confirm.first, confirm.second) },
    dismissButton = dismiss?.let { (label, action) -> { PxButton(label, action, variant = PxBtnVariant.Ghost) } },
    title = { Text(title) },
    text = body,
    containerColor = Px.cardBg,
    titleContentColor = Px.textTitle,
    textContentColor = Px.textLight,
)

/** Terms notice: [onClose] hides it for this session, [onDismissForever] also stops it for the account. */
@Composable
fun DisclaimerDialog(onClose: () -> Unit, onDismissForever: () -> Unit) {
    // The translator comes from the composition, so the texts follow the app's current language.
    val t = LocalTranslator.current
    // Only the two buttons close it: a tap outside does nothing.
    PxDialog(DisclaimerDismissRequestNoOp, t.t("disclaimer.title"), t.t("disclaimer.ok") to onClose, t.t("disclaimer.dontShowAgain") to onDismissForever) {
        Text(t.t("disclaimer.text"))
    }
}

/** How paying for a plan works; acknowledged with its button only. */
@Composable
fun PlansNoticeDialog(onClose: () -> Unit) {
    val t = LocalTranslator.current
    // No dismiss pair is passed, so this dialog has exactly one button, and the no-op dismiss
    // request leaves that button as the only way out.
    PxDialog(PlansNoticeDismissRequestNoOp, t.t("plansNotice.title"), t.t("plansNotice.ok") to onClose) {
        Text(t.t("plansNotice.text"))
    }
}

/** Uploads are made on the website, not in the app. */
@Composable
fun UploadWebOnlyDialog(onClose: () -> Unit) {
    val t = LocalTranslator.current
    // onClose is both the dismiss request and the button action, so unlike the other dialogs a
    // back press or outside tap also closes this one.
    PxDialog(onClose, t.t("upload.webOnlyTitle"), t.t("upload.ok") to onClose) {
        Text(t.t("upload.webOnlyText"))
    }
}

/** First-run choice of the UI language; its texts follow the language selected in it. */
@Composable
fun LanguageChoiceDialog(onContinue: (String) -> Unit) {
    // The selection always starts at the first supported language, not at the app's current one,
    // and is remembered across recompositions. first() throws if SUPPORTED_LANGUAGES is empty, so
    // the list must hold at least one language.
    val selected = remember { mutableStateOf(SUPPORTED_LANGUAGES.first().code) }
    // The translator is built from the selection rather than taken from LocalTranslator. Reading
    // selected.value here recomposes the dialog on every pick, so the title and button switch to
    // the picked language at once.
    val t = Translator.forLanguage(selected.value)
    // The continue action gets the state holder, not its value, so it can see the selection as it
    // is when tapped.
    PxDialog(LanguageChoiceDismissRequestNoOp, t.t("langChoice.title"), t.t("langChoice.continue") to LanguageChoiceContinueAction(onContinue, selected)) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Languages are listed in SUPPORTED_LANGUAGES order, one row each, and exactly one row
            // matches the selection.
            SUPPORTED_LANGUAGES.forEach { lang ->
                val on = lang.code == selected.value
                // The selected row gets a 2dp primary border and the others a 1dp plain one. The
                // RadioButton role tells accessibility services that these rows are one single
                // choice.
                Row(
                    Modifier.fillMaxWidth()
                        .border(BorderStroke(if (on) 2.dp else 1.dp, if (on) Px.primary else Px.border), RoundedCornerShape(Px.radiusSm))
                        .selectable(on, role = Role.RadioButton, onClick = LanguageChoiceSelectAction(lang, selected))
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Text(lang.flag, fontSize = 18.sp)
                    // The selected language's native name is bold in the title colour, and the
                    // others use the muted colour.
                    Text(lang.native, color = if (on) Px.textTitle else Px.textMuted, fontWeight = if (on) FontWeight.Bold else FontWeight.Normal)
                }
            }
        }
    }
}
