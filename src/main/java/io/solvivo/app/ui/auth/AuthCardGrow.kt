/*
 * Suspends while animating the grow value from its current value to 1 over 180 milliseconds.
 */
package io.solvivo.app.ui.auth

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun animateAuthCardGrow(grow: Animatable<Float, AnimationVector1D>) {
    grow.animateTo(1f, tween(durationMillis = 180))
}
