/*
 * Suspends while fading the list's alpha Animatable to half opacity with the given tween,
 * returning the animation result once it stops.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

internal suspend fun listAlphaFadeInAnimation(
    listAlphaAnimation: Animatable<Float, AnimationVector1D>,
    spec: TweenSpec<Float>
) =
    listAlphaAnimation.animateTo(
        targetValue = 0.5f,
        animationSpec = spec
    )
