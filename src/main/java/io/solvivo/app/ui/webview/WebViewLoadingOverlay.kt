/*
 * Fills all available space with an opaque dark backdrop and draws a loading ring over it, so
 * nothing behind shows through. It is typed as an extension on AnimatedVisibilityScope, so it can
 * be passed where animated content is expected, though its body never uses that scope.
 */
package io.solvivo.app.ui.webview

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.solvivo.app.ui.common.PxLoadingRing
import io.solvivo.app.ui.theme.Px

// Loading overlay for FastWebViewSheet

internal val webViewLoadingOverlay: @Composable AnimatedVisibilityScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Px.bgDark),
        contentAlignment = Alignment.Center
    ) {
        // Loading ring, nudged slightly above the centre.
        Box(modifier = Modifier.offset(y = (-24).dp)) {
            // The wrapping Box is centred first, then offset moves it 24dp up without changing its
            // measured size.
            PxLoadingRing()
        }
    }
}
