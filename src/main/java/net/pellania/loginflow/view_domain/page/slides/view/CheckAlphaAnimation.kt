/*
 * Suspends while fading the check's alpha Animatable to fully opaque with the given tween,
 * returning the animation result once it stops.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

internal suspend fun checkAlphaAnimation(
    checkAlphaAnimation: Animatable<Float, AnimationVector1D>,
    spec: TweenSpec<Float>
) =
    checkAlphaAnimation.animateTo(
        targetValue = 1f,
        animationSpec = spec
    )
