/*
 * Tweens the supplied Animatable toward a fixed 72f using firstSpec.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

/**
 * Must run in a coroutine, and returns once the value reaches 72f.
 */
suspend fun animateLinesWidth2(
    linesWidth2: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>
) =
    linesWidth2.animateTo(
        targetValue = 72f,
        animationSpec = firstSpec
    )
