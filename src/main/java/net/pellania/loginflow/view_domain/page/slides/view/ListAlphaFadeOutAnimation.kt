/*
 * Suspends while fading the list's alpha Animatable to fully transparent with the given tween,
 * returning the animation result once it stops.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

internal suspend fun listAlphaFadeOutAnimation(
    listAlphaAnimation: Animatable<Float, AnimationVector1D>,
    spec: TweenSpec<Float>
) =
    listAlphaAnimation.animateTo(
        targetValue = 0f,
        animationSpec = spec
    )
