/*
 * Tweens stampScale from its current value to 1 with firstSpec, returning the AnimationResult once
 * the animation stops.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

suspend fun stampScaleTo1(
    stampScale: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>,
) = stampScale.animateTo(1f, firstSpec)
