/*
 * Builds the dropdown body for choosing a language: each row passes its code to the caller's
 * callback and then closes the menu through the shared open flag that the caller owns.
 */
package io.solvivo.app.ui.nav

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import io.solvivo.app.data.i18n.SUPPORTED_LANGUAGES
import io.solvivo.app.ui.theme.Px

// One row per supported language: flag and native name, bold for the current language.
internal fun languageMenuContent(
    currentLangCode: String,
    onSelectLanguage: (String) -> Unit,
    langMenuOpen: MutableState<Boolean>,
): @Composable (ColumnScope.() -> Unit) = {
    SUPPORTED_LANGUAGES.forEach { lang ->
        val action = remember(onSelectLanguage, lang) {
            {
                onSelectLanguage(lang.code)
                langMenuOpen.value = false
            }
        }
        // The row action is remembered per callback and language entry, so recomposition reuses it
        // until either of them changes.
        MenuItem(onClick = action) {
            Text(lang.flag, fontSize = 17.6.sp)
            // Only the row whose code equals currentLangCode is bold; if none match, every row
            // renders normal.
            Text(
                text = lang.native,
                color = Px.textMuted,
                fontSize = 14.sp,
                fontWeight = if (lang.code == currentLangCode) FontWeight.Bold else FontWeight.Normal,
            )
        }
    }
}
