/*
 * Callback that overwrites shared menu-bounds state with each reported rectangle.
 */
package io.solvivo.app.ui.nav

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect

internal fun langMenuRectCapture(langMenuRect: MutableState<Rect?>): (Rect) -> Unit = { langMenuRect.value = it }
