/*
 * Tweens the passed Animatable to a fixed 45f, with timing and easing taken from firstSpec.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

/**
 * The start point is whatever value the Animatable holds when this is called.
 */
suspend fun animateGlassTY(
    glassTY: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>
) =
    glassTY.animateTo(
        targetValue = 45f,
        animationSpec = firstSpec
    )
