/*
 * Tweens glassTY to -9 with firstSpec and suspends the caller, so calls like this in one coroutine
 * run one after another.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

suspend fun glassTyToMinus9(
    glassTY: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>,
) = glassTY.animateTo(-9f, firstSpec)
