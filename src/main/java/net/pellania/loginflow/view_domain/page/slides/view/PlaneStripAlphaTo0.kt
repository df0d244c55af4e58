/*
 * Animates planeStripAlpha down to 0 using firstSpec and suspends until the tween completes or its
 * coroutine is cancelled.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

suspend fun planeStripAlphaTo0(
    planeStripAlpha: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>,
) = planeStripAlpha.animateTo(0f, firstSpec)
