/*
 * Animates glassTY to 0 with firstSpec and suspends the caller until the animation ends or is
 * cancelled.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

/**
 * The tween starts from glassTY's current value and current velocity.
 */
suspend fun lookingGlassGlassTYTo0(
    glassTY: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>
) = glassTY.animateTo(0f, firstSpec)
