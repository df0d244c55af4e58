/*
 * Animates the passed Animatable to a fixed 280f with the caller's tween.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

/**
 * Returns the AnimationResult from animateTo, whose end reason tells whether the target was
 * reached.
 */
suspend fun animatePlaneStripX(
    planeStripX: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>
) =
    planeStripX.animateTo(
        targetValue = 280f,
        animationSpec = firstSpec
    )
