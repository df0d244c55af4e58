/*
 * Fades a float animation to zero with the given tween. The call suspends until that animation
 * finishes or is cancelled.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

suspend fun animateChangeAlpha(
    changeAlphaAnimation: Animatable<Float, AnimationVector1D>,
    spec: TweenSpec<Float>
) =
    changeAlphaAnimation.animateTo(
        targetValue = 0F,
        animationSpec = spec
    )
