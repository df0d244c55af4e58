/*
 * Draws one row of a lazy user list by index. Every row reads the same Animatable instances, so
 * when one advances, each row that reads it recomposes with the new value.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import net.pellania.view_compose.compose.pxToDp

class IndexedUserRowItem(
    private val items : List<UserIcon>,
    private val itemHeight : Dp,
    private val scaleTargetAnimation: Animatable<Float, AnimationVector1D>,
    private val listAlphaAnimation: Animatable<Float, AnimationVector1D>,
    private val targetPaddingAnimation: Animatable<Float, AnimationVector1D>,
    private val itemPadding : Dp,
    private val checkAlphaAnimation: Animatable<Float, AnimationVector1D>,
    private val targetTranslationXAnimation: Animatable<Float, AnimationVector1D>,
    private val targetCheckboxScaleAnimation: Animatable<Float, AnimationVector1D>
) {
    // The row at index 4 is the animated target; all other rows only fade.
    @Composable
    operator fun invoke(scope: LazyItemScope, index : Int) {
        // An index outside items throws, so the lazy list's item count must not exceed items.size.
        val item = items[index]
        // Example: index 3 gets scale 1, alpha from listAlphaAnimation, checkAlpha 0, zero offset
        // and checkScale 1. Index 4 gets full alpha and the animated scale, padding, check and
        // offset values.
        UserRow(
            height = itemHeight,
            icon = item,
            scale = if (index == 4) scaleTargetAnimation.value else 1F,
            alpha = if (index != 4) listAlphaAnimation.value else 1F,
            verticalPadding = if (index == 4) targetPaddingAnimation.value.pxToDp() else itemPadding,
            checkAlpha = if (index == 4) checkAlphaAnimation.value else 0F,
            offsetX = if (index == 4) targetTranslationXAnimation.value.pxToDp() else 0.dp,
            checkScale = if (index == 4) targetCheckboxScaleAnimation.value else 1F,
        )
    }
}
