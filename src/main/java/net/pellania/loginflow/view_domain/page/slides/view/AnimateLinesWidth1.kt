/*
 * Drives the supplied Animatable to a fixed 65f under firstSpec.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

/**
 * Starting another animateTo on the same Animatable cancels this call with a
 * CancellationException.
 */
suspend fun animateLinesWidth1(
    linesWidth1: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>
) =
    linesWidth1.animateTo(
        targetValue = 65f,
        animationSpec = firstSpec
    )
