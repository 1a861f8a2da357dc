/*
 * Holds small building blocks for the header's popovers and the search suggestions: a pill badge,
 * a tappable menu row, a section separator, a tap handler for one suggestion, and a drawing lambda
 * for a top border. The handler and the lambda are a class and a val, so callers can pass them
 * straight into click and draw modifiers. The suggestion handler changes the scaffold's query and
 * dropdown state holders directly.
 */
package io.solvivo.app.ui.nav

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import io.solvivo.app.data.model.ContentItem
import io.solvivo.app.ui.theme.Px

/** Pill with [label] in [fg] on [bg]. */
@Composable
internal fun Badge(
    label: String,
    bg: Color,
    fg: Color,
    fontSize: TextUnit,
    horizontalPadding: Dp = 5.dp,
    verticalPadding: Dp = 1.dp,
) {
    // RoundedCornerShape(50) uses 50 percent corners, so the pill stays fully round at any text
    // height. Background comes before padding, so the colour also fills the padding.
    Text(
        label, color = fg, fontSize = fontSize, fontWeight = FontWeight.Bold,
        modifier = Modifier.background(bg, RoundedCornerShape(50)).padding(horizontal = horizontalPadding, vertical = verticalPadding),
    )
}

/** One row of a popover menu; the whole row is the tap target. */
@Composable
internal fun MenuItem(leadingPad: Dp = 15.dp, onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    // clickable comes before padding, so the padding is part of the tap target. The row is at
    // least 36dp tall even with short content.
    Row(
        Modifier.fillMaxWidth().heightIn(min = 36.dp).clickable(onClick = onClick)
            .padding(start = leadingPad, end = 15.dp, top = 7.dp, bottom = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        content = content,
    )
}

/** Hairline between menu sections. */
@Composable
internal fun MenuSep() {
    // Vertical padding of 4dp on each side and a 1dp line make the separator 9dp tall, with the
    // translucent line in its middle.
    Box(Modifier.fillMaxWidth().padding(vertical = 4.dp).height(1.dp).background(Color(0x14FFFFFF)))
}

/** A suggestion tap: the dropdown closes, the query clears and the title opens. */
internal class SuggestionItemClick(
    private val onOpenContent: (String) -> Unit,
    private val item: ContentItem,
    private val query: MutableState<String>,
    private val showDrop: MutableState<Boolean>,
) : () -> Unit {
    /**
     * The dropdown is hidden before the query is cleared. Clearing the query changes the key of
     * the scaffold's suggestions effect, which clears the results because the query is now blank.
     * The title is opened last, by its id.
     */
    override fun invoke() {
        showDrop.value = false
        query.value = ""
        onOpenContent(item.id)
    }
}

// 1dp line along the top of the suggestions' "see all" row.
internal val SeeAllRowTopBorder: DrawScope.() -> Unit = {
    drawLine(Px.border, Offset(0f, 0f), Offset(size.width, 0f), 1.dp.toPx())
}
