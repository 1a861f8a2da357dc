package io.solvivo.app.ui.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

/** Walk a Context chain looking for an [Activity]. */
fun Context.findActivity(): Activity? {
    var c: Context = this
    // Stops with null at the first context that is neither an Activity nor a wrapper.
    while (c !is Activity) {
        c = (c as? ContextWrapper)?.baseContext ?: return null
    }
    return c
}

/**
 * Remembers a [FullscreenController] that is released when it leaves the
 * composition, and returns a [FullscreenState] that toggles it for the
 * current orientation.
 */
@Composable
fun rememberFullscreenState(): FullscreenState {
    val ctx = LocalContext.current
    val landscape = LocalConfiguration.current.orientation ==
            Configuration.ORIENTATION_LANDSCAPE
    // Created once per composition slot, so it keeps the first context; findActivity may yield
    // null.
    val controller = remember { FullscreenController(ctx.findActivity(), ctx.applicationContext) }
    DisposableEffect(controller) {
        onDispose { controller.release() }
    }
    // Keyed on orientation so the toggle lambda always passes the current value.
    return remember(landscape, controller) {
        FullscreenState(landscape) { controller.toggle(landscape) }
    }
}
