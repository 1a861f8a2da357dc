package io.solvivo.app.ui.nav

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot

// Records the language trigger's bounds in root coordinates for anchoring its menu.
internal fun langRectCapture(langRect: MutableState<Rect?>): (LayoutCoordinates) -> Unit = { coords ->
    langRect.value = coords.boundsInRoot()
}
