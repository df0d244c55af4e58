/*
 * Animates the target padding value to one item spacing with the given tween, returning the result
 * once it stops.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

internal suspend fun targetPaddingAnimation(
    targetPaddingAnimation: Animatable<Float, AnimationVector1D>,
    density: Density,
    spec: TweenSpec<Float>,
    itemSpacing: Dp
) =
    targetPaddingAnimation.animateTo(
        targetValue = with(density) {
            // The Animatable holds raw pixels, so 8.dp at density 2.5 becomes 20f.
            itemSpacing.toPx()
        },
        animationSpec = spec
    )
