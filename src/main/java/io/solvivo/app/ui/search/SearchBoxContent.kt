/*
 * Draws a 48dp rounded search field frame around caller-supplied content, with a leading search
 * icon and a trailing spinner shown while loading is true. It is invoked as a composable that
 * takes the inner field. Because loading.value is read during composition, the spinner appears or
 * disappears whenever that state changes.
 */
package io.solvivo.app.ui.search

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.solvivo.app.ui.common.PxSpinnerSm
import io.solvivo.app.ui.theme.Px

internal class SearchBoxContent(
    private val shape: RoundedCornerShape,
    private val loading: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(inner: @Composable () -> Unit) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(48.dp)
                .clip(shape)
                .background(Color(0x0DFFFFFF))
                .border(1.dp, Px.border, shape),
            contentAlignment = Alignment.CenterStart,
        ) {
            Icon(
                Icons.Filled.Search, contentDescription = null,
                modifier = Modifier.padding(start = 14.dp).size(20.dp),
                tint = Px.textMuted,
            )
            // The 46dp start padding clears the icon (14dp inset plus 20dp width leaves a 12dp
            // gap), and the 40dp end padding keeps room for the spinner.
            Box(Modifier.padding(start = 46.dp, end = 40.dp), contentAlignment = Alignment.TopStart) {
                inner()
            }
            if (loading.value) {
                // Pins the spinner to the right edge, vertically centred, overriding the outer
                // box's CenterStart alignment.
                Box(Modifier.align(Alignment.CenterEnd).padding(end = 12.dp), contentAlignment = Alignment.TopStart) {
                    PxSpinnerSm()
                }
            }
        }
    }
}
