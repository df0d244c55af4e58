/*
 * Scrolls the lazy list by one item spacing with the given tween, suspending until it ends and
 * returning the pixels actually scrolled.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

internal suspend fun listScrollAnimation(
    listState: LazyListState,
    density: Density,
    spec: TweenSpec<Float>,
    itemSpacing: Dp
) =
    listState.animateScrollBy(
        value = with(density) {
            // animateScrollBy takes pixels, so 8.dp at density 2 scrolls 16px.
            itemSpacing.toPx()
        },
        animationSpec = spec
    )
