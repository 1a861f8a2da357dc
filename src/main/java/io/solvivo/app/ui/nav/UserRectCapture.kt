/*
 * Layout callback that stores the measured element's bounds in root coordinates, replacing any
 * earlier value on each call.
 */
package io.solvivo.app.ui.nav

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot

internal fun userRectCapture(userRect: MutableState<Rect?>): (LayoutCoordinates) -> Unit = { coords ->
    userRect.value = coords.boundsInRoot()
}
