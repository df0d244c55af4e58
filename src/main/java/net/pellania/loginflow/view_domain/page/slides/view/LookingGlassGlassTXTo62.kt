/*
 * Animates glassTX to 62 with firstSpec and suspends the caller until the animation ends or is
 * cancelled.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

/**
 * Starting another animateTo on the same glassTX cancels this call, which then throws
 * CancellationException.
 */
suspend fun lookingGlassGlassTXTo62(
    glassTX: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>
) = glassTX.animateTo(62f, firstSpec)
