/*
 * Tweens bLinesScale to 1.3 under firstSpec; the calling coroutine resumes only after the
 * animation ends or is cancelled.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

suspend fun bLinesScaleTo1_3(
    bLinesScale: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>,
) = bLinesScale.animateTo(1.3f, firstSpec)
