/*
 * Draws a loading indicator of eight rounded bars arranged around the canvas centre, each fainter
 * than the next, and turns the ring in 45-degree jumps. An infinite transition moves a float from
 * 0 to 8 every 1200 ms, and only its integer part changes the drawing.
 */
package net.pellania.view_compose.component

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.dp

@Composable
fun SpinningProgressBar(
    modifier: Modifier = Modifier,
    color: Color = Color.Gray
) {
    val infiniteTransition = rememberInfiniteTransition(label = "spinning_progress_bar")
    // Truncated by toInt(), this steps through 0 to 7, advancing the ring one bar every 150 ms; a
    // value of 8 is a full turn, drawn the same as 0.
    val index by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 8f,
        animationSpec = infiniteRepeatable(
            animation = tween(1200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "spinning_progress_bar_angle"
    )

    Canvas(modifier = modifier.size(48.dp)) {
        val width = size.width
        val height = size.height
        // The shorter side keeps bars inside a non-square canvas; at 48 px each bar is about 15.8
        // by 4.4 px with a 2.2 px corner radius.
        val lineDimension = width.coerceAtMost(height)
        val lineWidth = lineDimension * 0.33f
        val lineHeight = lineDimension / 11
        val lineRoundSize = lineWidth.coerceAtMost(lineHeight) / 2
        val lineCount = 8
        val angleStep = 360f / lineCount

        for (i in 0 until lineCount) {
            // The animated step shifts every bar's angle together, so the fade pattern rotates
            // while each bar's alpha stays tied to i.
            val angle = angleStep * (i + index.toInt())

            withTransform({
                rotate(angle, pivot = center)
            }) {
                // Each bar is placed against the right edge and centred vertically, then rotated
                // about the centre; alpha runs from 0 for i = 0 up to 0.875.
                drawRoundRect(
                    cornerRadius = CornerRadius(lineRoundSize, lineRoundSize),
                    size = Size(lineWidth, lineHeight),
                    color = color.copy(alpha = (i / lineCount.toFloat()).coerceIn(0f, 1f)),
                    topLeft = Offset(width - lineWidth, (height - lineHeight) / 2),
                )
            }
        }
    }
}
