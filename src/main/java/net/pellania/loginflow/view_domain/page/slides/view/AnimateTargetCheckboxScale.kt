/*
 * Drives a checkbox scale animation to 1.1 with the given tween. The call suspends until that
 * animation ends or is cancelled.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

suspend fun animateTargetCheckboxScale(
    targetCheckboxScaleAnimation: Animatable<Float, AnimationVector1D>,
    spec: TweenSpec<Float>
) =
    targetCheckboxScaleAnimation.animateTo(targetValue = 1.1F, animationSpec = spec)
