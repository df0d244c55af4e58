/*
 * Animates stampScale to 1.2 with firstSpec and suspends the caller until the animation ends or is
 * cancelled.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

/**
 * Callers that await this call in sequence start their next step only after stampScale settles.
 */
suspend fun lookingGlassStampScaleTo12(
    stampScale: Animatable<Float, AnimationVector1D>,
    firstSpec: TweenSpec<Float>
) = stampScale.animateTo(1.2f, firstSpec)
