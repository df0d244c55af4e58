/*
 * Animates tLinesScale to 1 with firstSpec and suspends the caller until the animation ends or is
 * cancelled.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

/**
 * Returns the AnimationResult, whose end reason shows whether the target of 1 was reached.
 */
suspend fun lookingGlassTLinesScaleTo1(
    tLinesScale: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>
) = tLinesScale.animateTo(1f, firstSpec)
