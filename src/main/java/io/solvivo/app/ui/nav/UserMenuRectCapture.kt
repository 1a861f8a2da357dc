/*
 * Callback that overwrites shared user-menu bounds with each reported rectangle.
 */
package io.solvivo.app.ui.nav

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect

internal fun userMenuRectCapture(userMenuRect: MutableState<Rect?>): (Rect) -> Unit = { userMenuRect.value = it }
