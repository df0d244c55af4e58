/*
 * Animates the given Animatable to a fixed 1.2f under firstSpec.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

/**
 * Only the curve and duration can vary, and both come from firstSpec.
 */
suspend fun animateStampScale(
    stampScale: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>
) = stampScale.animateTo(
    targetValue = 1.2f,
    animationSpec = firstSpec
)
