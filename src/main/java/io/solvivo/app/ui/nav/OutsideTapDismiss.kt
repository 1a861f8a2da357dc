/*
 * Dismisses popovers when a touch lands outside them. The handler waits for one press, then checks
 * each open popover's anchor and content rectangles and clears its flag when the press hits
 * neither. Which popovers are open comes from the shared triple, in user, language, search order,
 * read at the moment of the press.
 */
package io.solvivo.app.ui.nav

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

/**
 * Закрывает открытые поповеры при касании вне их прямоугольника и прямоугольника их якоря.
 * Касание ловится в `PointerEventPass.Initial`, в том числе уже обработанное.
 */
internal class OutsideTapDismiss(
    private val outsideState: State<Triple<Boolean, Boolean, Boolean>>,
    private val userRect: MutableState<Rect?>,
    private val userMenuRect: MutableState<Rect?>,
    private val userMenuOpen: MutableState<Boolean>,
    private val langRect: MutableState<Rect?>,
    private val langMenuRect: MutableState<Rect?>,
    private val langMenuOpen: MutableState<Boolean>,
    private val searchRect: MutableState<Rect?>,
    private val dropRect: MutableState<Rect?>,
    private val showDrop: MutableState<Boolean>,
) {
    /**
     * It listens in the Initial pass and does not require an unconsumed press, so it runs before
     * child elements handle the press. A tap on another anchor therefore first closes this
     * popover, and that anchor can then open its own.
     */
    val handler: suspend AwaitPointerEventScope.() -> Unit = {
        val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
        val p = down.position
        val (oUser, oLang, oSearch) = outsideState.value
        if (oUser && userRect.value?.contains(p) != true && userMenuRect.value?.contains(p) != true) {
            // A press inside the open user menu keeps it open. A rect that is still null makes
            // contains yield null, which is not true, so the press counts as outside.
            userMenuOpen.value = false
        }
        if (oLang && langRect.value?.contains(p) != true && langMenuRect.value?.contains(p) != true) {
            langMenuOpen.value = false
        }
        if (oSearch && searchRect.value?.contains(p) != true && dropRect.value?.contains(p) != true) {
            showDrop.value = false
        }
    }
}

/** One gesture's dismissal check; a null rect is not measured yet and counts as outside. */
internal fun OutsideTapHandler(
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
): suspend AwaitPointerEventScope.() -> Unit = OutsideTapDismiss(
    outsideState, userRect, userMenuRect, userMenuOpen, langRect, langMenuRect, langMenuOpen, searchRect, dropRect, showDrop,
).handler
