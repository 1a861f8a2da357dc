package io.solvivo.app.ui.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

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

/** Whether the screen is in landscape, and the action that switches fullscreen on or off. */
@Immutable
data class FullscreenState(val landscape: Boolean, val toggle: () -> Unit)

/**
 * Fullscreen for the player: landscape with the system bars hidden, or back to portrait with
 * them shown. [release] restores the orientation the activity had. Only the activity's window is
 * touched; [appContext] is not held.
 */
class FullscreenController(private val activity: Activity?, appContext: Context) {
    private val initialOrientation =
        activity?.requestedOrientation ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    /** From [landscape] (the current orientation) to the other one. */
    fun toggle(landscape: Boolean) {
        val a = activity ?: return
        val enter = !landscape
        a.requestedOrientation =
            if (enter) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        systemBars(a, visible = !enter)
    }

    fun release() {
        val a = activity ?: return
        a.requestedOrientation = initialOrientation
        systemBars(a, visible = true)
    }

    private fun systemBars(a: Activity, visible: Boolean) {
        val c = WindowCompat.getInsetsController(a.window, a.window.decorView)
        if (visible) c.show(WindowInsetsCompat.Type.systemBars())
        else {
            c.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            c.hide(WindowInsetsCompat.Type.systemBars())
        }
    }
}
