/*
 * Installs a pointer-input loop that builds a new OutsideTapHandler for every gesture from the
 * same ten state holders and invokes it once inside that gesture's scope.
 */
package io.solvivo.app.ui.nav

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Runs the outside-tap check for every gesture, reading the regions
 * and open flags of the popovers through state holders.
 */
internal suspend fun PointerInputScope.detectOutsideTaps(
    outsideState: State<Triple<Boolean, Boolean, Boolean>>,
    userRect: MutableState<Rect?>,
    userMenuRect: MutableState<Rect?>,
    userMenuOpen: MutableState<Boolean>,
    langRect: MutableState<Rect?>,
    langMenuRect: MutableState<Rect?>,
    langMenuOpen: MutableState<Boolean>,
    searchRect: MutableState<Rect?>,
    dropRect: MutableState<Rect?>,
    showDrop: MutableState<Boolean>,
) = awaitEachGesture {
    // The handler is built and called at once for each gesture, and it receives the holders rather
    // than their current values, so writes made between gestures reach the next handler.
    OutsideTapHandler(
        outsideState, userRect, userMenuRect, userMenuOpen,
        langRect, langMenuRect, langMenuOpen,
        searchRect, dropRect, showDrop,
    )()
}
