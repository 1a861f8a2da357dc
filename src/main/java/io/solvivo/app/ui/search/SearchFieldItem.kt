/*
 * Draws the single-line search field as a grid item, bound both ways to the shared query state.
 * Each edit is written into query, which the other search items read, and the FocusRequester lets
 * the caller move focus into the field. The loading flag and a rounded shape go to
 * SearchBoxContent, which draws the box around the inner text field.
 */
package io.solvivo.app.ui.search

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.solvivo.app.ui.common.GridSpec
import io.solvivo.app.ui.theme.Px
import io.solvivo.app.ui.theme.poppins

internal class SearchFieldItem(
    private val spec: GridSpec,
    private val focus: FocusRequester,
    private val query: MutableState<String>,
    private val loading: MutableState<Boolean>,
) : @Composable (LazyGridItemScope) -> Unit {
    /**
     * With a 16dp grid gap the bottom padding is 12dp, and coerceAtMost keeps it at zero rather
     * than negative once the gap passes 28dp. widthIn comes before fillMaxWidth, so the field
     * grows to 560dp at most.
     */
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
    ) = Box(
        // The grid gap below the field is subtracted so the spacing stays 28dp in total.
        modifier = Modifier.padding(
            top = 22.dp,
            bottom = 28.dp - spec.gap.coerceAtMost(28.dp),
        ).widthIn(max = 560.dp).fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        val textStyle = TextStyle(
            color = Px.textLight,
            fontSize = 16.sp,
            fontFamily = poppins,
        )
        val cursorBrush = SolidColor(Px.textLight)
        // onValueChange writes each edit straight into query, so there is no local copy to fall
        // out of step. ImeAction.Search only sets the keyboard's action key, because no
        // keyboardActions are passed here.
        BasicTextField(
            value = query.value,
            onValueChange = { query.value = it },
            modifier = Modifier.fillMaxWidth().focusRequester(focus),
            textStyle = textStyle,
            singleLine = true,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.None,
                autoCorrect = false,
                imeAction = ImeAction.Search,
            ),
            cursorBrush = cursorBrush,
            decorationBox = { inner ->
                SearchBoxContent(shape = RoundedCornerShape(Px.radiusSm), loading = loading)(inner)
            },
        )
    }
}
