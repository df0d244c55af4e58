/*
 * Slides the second list's Y translation back to zero, then scrolls that list by itemWight in
 * pixels, returning the pixels scrolled.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

internal suspend fun secondListScrollAnimation(
    secondListTranslationYAnimation: Animatable<Float, AnimationVector1D>,
    translationSpec: TweenSpec<Float>,
    secondListState: LazyListState,
    density: Density,
    scrollSpec: TweenSpec<Float>,
    itemWight: Dp,
): Float {
    // animateTo suspends until the translation finishes, so the scroll below starts only after the
    // list has settled at its untranslated position.
    secondListTranslationYAnimation.animateTo(
        targetValue = 0f,
        animationSpec = translationSpec
    )

    return secondListState.animateScrollBy(
        value = with(density) {
            itemWight.toPx()
        },
        animationSpec = scrollSpec
    )
}
