/*
 * Animates tLinesScale to 1.125 with firstSpec and suspends the caller until the animation ends or
 * is cancelled.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

/**
 * Running lookingGlassTLinesScaleTo1 on the same tLinesScale cancels this animation and starts a
 * new one from the current value.
 */
suspend fun lookingGlassTLinesScaleTo1125(
    tLinesScale: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>
) = tLinesScale.animateTo(1.125f, firstSpec)
