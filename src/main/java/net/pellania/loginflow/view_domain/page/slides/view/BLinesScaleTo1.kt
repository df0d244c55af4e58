/*
 * Animates bLinesScale from its current value to 1 with firstSpec's duration and easing,
 * suspending until the tween is done.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

suspend fun bLinesScaleTo1(
    bLinesScale: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>,
) = bLinesScale.animateTo(1f, firstSpec)
