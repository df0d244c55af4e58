/*
 * Draws a row of page dots for a pager. The dot for the pager's current page is stretched into a
 * wider pill and recolored. PageIndicator reads the current page from PagerState and gives each
 * private PageIndicatorView only a selected flag. Each view then animates its own color and width
 * toward the new target whenever that flag flips, so a page change animates two dots at once.
 */
package net.pellania.loginflow.common.compose.other

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import net.pellania.view_compose.res_utils.adaptSoft

@Composable
fun PageIndicator(
    modifier: Modifier = Modifier,
    pageCount: Int,
    pagerState: PagerState,
    selectedColor: Color = MaterialTheme.colorScheme.secondary,
    unselectedColor: Color = MaterialTheme.colorScheme.surfaceVariant,
    dotSize: Dp = adaptSoft(8.dp),
    selectedWidth: Dp = adaptSoft(16.dp),
    spacing: Dp = adaptSoft(16.dp),
    animationDuration: Int = 300
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The pageCount value is not checked against the pager; indices run 0 until pageCount.
        // With zero, nothing is drawn, and if currentPage falls outside that range, no dot is
        // selected.
        repeat(pageCount) { index ->
            PageIndicatorView(
                selected = index == pagerState.currentPage,
                selectedColor = selectedColor,
                unselectedColor = unselectedColor,
                dotSize = dotSize,
                selectedWidth = selectedWidth,
                animationDuration = animationDuration
            )
        }
    }
}

@Composable
private fun PageIndicatorView(
    selected: Boolean,
    selectedColor: Color,
    unselectedColor: Color,
    dotSize: Dp,
    selectedWidth: Dp,
    animationDuration: Int,
    modifier: Modifier = Modifier
) {
    val color by animateColorAsState(
        targetValue = if (selected) selectedColor else unselectedColor,
        animationSpec = tween(durationMillis = animationDuration)
    )

    // Only the width animates, and the height stays at dotSize. With the defaults, an unselected
    // dot is 8 by 8 and the selected one is 16 by 8, before adaptSoft scaling.
    val width by animateDpAsState(
        targetValue = if (selected) selectedWidth else dotSize,
        animationSpec = tween(durationMillis = animationDuration)
    )

    Canvas(
        modifier = modifier
            .size(width, dotSize)
    ) {
        drawRoundRect(
            color = color,
            topLeft = Offset.Zero,
            size = Size(width.toPx(), dotSize.toPx()),
            cornerRadius = CornerRadius(dotSize.toPx(), dotSize.toPx())
        )
    }
}
