/*
 * Animates glassTX to 0 with firstSpec and suspends the caller until the animation ends or is
 * cancelled.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

/**
 * Returns the AnimationResult from animateTo, which tells whether the animation reached 0 or was
 * interrupted.
 */
suspend fun lookingGlassGlassTXTo0(
    glassTX: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>
) = glassTX.animateTo(0f, firstSpec)
