/*
 * Tweens the given Animatable to a fixed 0f using firstSpec.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

/**
 * Suspends the calling coroutine until the value settles at 0f or the animation is cancelled.
 */
suspend fun animatePlaneX(
    planeX: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>
) =
    planeX.animateTo(
        targetValue = 0f,
        animationSpec = firstSpec
    )
