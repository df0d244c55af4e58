/*
 * Animates glassTY to 46 with firstSpec and suspends the caller until the animation ends or is
 * cancelled.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

/**
 * If glassTY already holds 46, the call still runs firstSpec but the value does not move.
 */
suspend fun lookingGlassGlassTYTo46(
    glassTY: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>
) = glassTY.animateTo(46f, firstSpec)
