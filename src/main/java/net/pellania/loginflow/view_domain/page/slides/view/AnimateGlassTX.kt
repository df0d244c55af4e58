/*
 * Tweens the given Animatable from wherever it currently is to a fixed -41f.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

/**
 * Suspends until the tween finishes, then returns the result of animateTo.
 */
suspend fun animateGlassTX(
    glassTX: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>
) =
    glassTX.animateTo(
        targetValue = -41f,
        animationSpec = firstSpec
    )
