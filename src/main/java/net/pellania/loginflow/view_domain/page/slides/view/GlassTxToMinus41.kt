/*
 * Drives glassTX to -41 using firstSpec; another animateTo on the same Animatable cancels this one
 * with a CancellationException.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

suspend fun glassTxToMinus41(
    glassTX: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>,
) = glassTX.animateTo(-41f, firstSpec)
