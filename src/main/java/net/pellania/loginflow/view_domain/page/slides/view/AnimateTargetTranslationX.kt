/*
 * Slides an animation to a horizontal target given in dp, converting it to pixels with the
 * supplied density before animating with the tween.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

suspend fun animateTargetTranslationX(
    targetTranslationXAnimation: Animatable<Float, AnimationVector1D>,
    density: Density,
    spec: TweenSpec<Float>,
    targetXTranslation: Float
) =
    targetTranslationXAnimation.animateTo(
        targetValue = with(density) {
            // Example: at density 2, a target of 10 becomes 20 px, so the animation's value is in
            // pixels.
            targetXTranslation.dp.toPx()
        },
        animationSpec = spec
    )
