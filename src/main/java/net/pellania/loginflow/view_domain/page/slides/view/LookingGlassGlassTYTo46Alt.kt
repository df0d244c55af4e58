/*
 * Animates glassTY to 46 with firstSpec, the same target and spec as lookingGlassGlassTYTo46.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

/**
 * Suspends until the tween ends, or throws CancellationException if another animation on glassTY
 * interrupts it.
 */
suspend fun lookingGlassGlassTYTo46Alt(
    glassTY: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>
) = glassTY.animateTo(46f, firstSpec)
