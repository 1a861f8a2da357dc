/*
 * Builds a composable lambda that renders a Badge with the captured download count as decimal
 * text, Px.primary, white and 9.28sp.
 */
package io.solvivo.app.ui.nav

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import io.solvivo.app.ui.theme.Px

internal fun downloadBadgeContent(
    downloadCount: Int,
): @Composable () -> Unit = {
    Badge(
        downloadCount.toString(),
        Px.primary,
        Color.White,
        9.28.sp,
    )
}
