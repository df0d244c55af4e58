/*
 * Draws a loading indicator as a pear whose body fill steps through eight brushes as progress
 * rises. ZenvirenLoadAnimation smooths the incoming progress with a one-second linear tween,
 * builds one vector painter per brush through rememberPear, and passes both to animate inside a
 * fixed-size Canvas. animate maps the smoothed value to two neighbouring painters and cross-fades
 * between them, so the order of the list is the order of the stages.
 */
package net.pellania.androidclient.core_features.cache.load

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.Path
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import net.pellania.view_compose.compose.ZenvirenAppTheme

/**
 *
 * @param progress Прогресс загрузки
 * @param modifier Modifier для отображения
 *
 * */

@Composable
fun ZenvirenLoadAnimation(
    modifier: Modifier,
    progress: Float,
) {

    // Each new progress value is approached over 1000 ms at a constant rate, so the drawn stage
    // trails the caller's value instead of jumping to it.
    val percent by animateFloatAsState(
        targetValue = progress,
        label = "Loading animation",
        animationSpec = tween(1000, easing = LinearEasing),
    )

    val mainColor = Color(0xFF008A8A)

    // Every gradient shares the centre (15.5, 57.5) in viewport units while its radius grows from
    // 33.60 to 127.91, so later entries spread the inner colours further across the body; index 0
    // is the plain body colour.
    val percentPainters = listOf(
        rememberPear(SolidColor(mainColor)),
        rememberPear(
            Brush.radialGradient(
                0.05f to Color(0xFFFFB148),
                1.00f to mainColor,
                center = Offset(15.5f, 57.5f),
                radius = 33.60f
            )
        ),
        rememberPear(
            Brush.radialGradient(
                0.23f to Color(0xFFFFB148),
                0.44f to Color(0xFFD6AB53),
                1.00f to mainColor,
                center = Offset(x = 15.50f, y = 57.50f),
                radius = 33.60f
            )
        ),
        rememberPear(
            Brush.radialGradient(
                0.23f to Color(0xFFFFB148),
                0.53f to Color(0xFFD6AB53),
                1.00f to mainColor,
                center = Offset(x = 15.50f, y = 57.50f),
                radius = 45.01f
            )
        ),
        rememberPear(
            Brush.radialGradient(
                0.23f to Color(0xFFFFB148),
                0.53f to Color(0xFFD6AB53),
                1.00f to mainColor,
                center = Offset(x = 15.50f, y = 57.50f),
                radius = 58.96f
            )
        ),
        rememberPear(
            Brush.radialGradient(
                0.06f to Color(0xFFEFC84C),
                0.23f to Color(0xFFFFB148),
                0.53f to Color(0xFFD6AB53),
                1.00f to mainColor,
                center = Offset(x = 15.50f, y = 57.50f),
                radius = 77.01f
            )
        ),
        rememberPear(
            Brush.radialGradient(
                .08f to Color(0xFFEFC84C),
                .31f to Color(0xFFFFB148),
                .53f to Color(0xFFD6AB53),
                1.00f to mainColor,
                center = Offset(x = 15.50f, y = 57.50f),
                radius = 88.80f
            )
        ),
        rememberPear(
            Brush.radialGradient(
                .08f to Color(0xFFEFC84C),
                .77f to Color(0xFFFFB148),
                1.00f to Color(0xFFD6AB53),
                center = Offset(x = 15.50f, y = 57.50f),
                radius = 127.91f
            )
        ),
    )

    // The Canvas size matches the painters' 72 by 103 dp intrinsic size, which animate uses when
    // it draws them.
    Canvas(
        modifier = modifier.size(72.dp, 103.dp),
        onDraw = { animate(percent, percentPainters) }
    )
}

/** Draws the painter for the current step and fades in the next one over it. */
private fun DrawScope.animate(
    percent: Float,
    painters: List<Painter>
) {
    val size = painters.size
    // With eight painters there are seven gaps, so each stage covers 1/7 of the progress range;
    // the list needs at least two painters.
    val partSize = 1f / (size - 1)
    var index = 0
    val alpha = when {
        // Negative progress draws only the first painter, because the next one is drawn fully
        // transparent.
        percent < 0 -> {
            index = 0
            0f
        }

        // Progress of 1 or more shows the last painter fully opaque over the second-to-last one,
        // which keeps index + 1 inside the list.
        percent >= 1f -> {
            index = size - 2
            1f
        }

        else -> {
            // For example, 0.5 / (1/7) = 3.5 gives index 3 and alpha 0.5, so painter 4 is drawn at
            // half opacity over painter 3.
            val restoredIndex = percent / partSize
            index = restoredIndex.toInt()
            restoredIndex - index
        }
    }

    val currentPainter = painters[index]
    val nextPainter = painters[index + 1]

    with(currentPainter) {
        draw(size = this.intrinsicSize)
    }
    // The next painter is drawn after the current one so that it lies on top and its alpha
    // produces the cross-fade.
    with(nextPainter) {
        draw(
            size = this.intrinsicSize,
            alpha = alpha,
        )
    }
}

/**
 * Builds a 72 by 103 dp painter on a viewport with the same units, which is why the gradient
 * centres and radii are given in those units.
 */
@Composable
private fun rememberPear(bodyBrush: Brush): VectorPainter = rememberVectorPainter(
    defaultWidth = 72.dp,
    defaultHeight = 103.dp,
    viewportWidth = 72f,
    viewportHeight = 103f,
) { _, _ ->
    Path(pathData = ZenvirenIcon.leaf, fill = SolidColor(Color(0xFF0C6E6A)))
    // The body is drawn after the leaf, so where the two paths overlap the body covers the leaf.
    Path(pathData = ZenvirenIcon.pearBody, fill = bodyBrush)
}

@Composable
@Preview(showBackground = true, showSystemUi = true, name = "After")
private fun ZenvirenLoadAnimationPreview() {
    ZenvirenAppTheme {
        // Previews the half-way state, which blends painters 3 and 4 equally.
        ZenvirenLoadAnimation(Modifier.size(115.dp, 162.dp), 0.5f)
    }
}
