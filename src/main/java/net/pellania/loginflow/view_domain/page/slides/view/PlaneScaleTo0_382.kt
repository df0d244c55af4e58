/*
 * Animates planeScale from its present value to 0.382 under firstSpec, returning the
 * AnimationResult that reports how the tween ended.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

suspend fun planeScaleTo0_382(
    planeScale: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>,
) = planeScale.animateTo(0.382f, firstSpec)
