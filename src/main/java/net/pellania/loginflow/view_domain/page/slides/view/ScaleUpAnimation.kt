/*
 * Suspends while growing the target's scale Animatable to 1.3 times its base size with the given
 * tween, returning the animation result.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

internal suspend fun scaleUpAnimation(
    scaleTargetAnimation: Animatable<Float, AnimationVector1D>,
    spec: TweenSpec<Float>
) =
    scaleTargetAnimation.animateTo(
        targetValue = 1.3f,
        animationSpec = spec
    )
