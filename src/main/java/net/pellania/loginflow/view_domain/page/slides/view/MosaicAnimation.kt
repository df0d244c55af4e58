/*
 * Draws a 252 by 252 vector mosaic of four puzzle paths and animates it once when the composable
 * enters composition, provided animationsEnabled() returns true. Each animated value lives in an
 * Animatable; a LaunchedEffect drives these in a fixed order, and the vector painter's content
 * lambda reads their current values so the drawing follows them frame by frame. In order, the
 * bottom piece's rotation and the shared translation of the other three pieces run together, then
 * the whole group rotates, then the two stroke-gradient colors cycle. The finished painter is
 * shown through an Image.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.Animatable
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.Group
import androidx.compose.ui.graphics.vector.Path
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.dp

import com.zenviren.resources.colorPrimaryBase
import com.zenviren.resources.colorYellowBase

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay

import net.pellania.view_compose.utils.animationsEnabled
import net.pellania.view_compose.utils.rememberFloatAnimatable

private const val durationPoint = 300
private val solidWhite = SolidColor(Color.White)
private val defaultGradientColor = Color.Black
private val radiantGradientColor = Color(0x93EB9E2B)
private val grayGradientColor = Color(0x93373532)
private val solidPrimary = SolidColor(colorPrimaryBase)
private val solidSecondary = SolidColor(colorYellowBase)
val SlowInSlowOutEasing = CubicBezierEasing(0.42f, 0f, 0.58f, 1f)
/**
 * Both properties would compile to a getter named getSlowInSlowOutEasing on the JVM, so this
 * getter is renamed to keep the two signatures from clashing.
 */
@get:JvmName("slowInSlowOutEasingAlias")
val slowInSlowOutEasing = SlowInSlowOutEasing

@Composable
fun MosaicAnimation(modifier: Modifier)
{
    // These four start values are the opening pose; the effect below animates each of them to 0.
    val bigRotation = rememberFloatAnimatable(value = -123f)
    val smallRotation = rememberFloatAnimatable(value = 41f)
    val tripleTranslationX = rememberFloatAnimatable(value = 11f)
    val tripleTranslationY = rememberFloatAnimatable(value = -15f)
    // Each of the two gradient colors starts at defaultGradientColor, so every stroke begins in
    // that single color.
    val firstGradientAnimation = rememberColorAnimatable()
    val secondGradientAnimation = rememberColorAnimatable()

    val animationsEnabled = animationsEnabled()

    if (animationsEnabled) {
        // The constant key means the effect starts once when this block enters composition and is
        // not restarted by recomposition; it is cancelled if animationsEnabled later turns false
        // and the block leaves composition.
        LaunchedEffect(key1 = "Mosaic animation") {

            delay(durationPoint.toLong())

            // The three tweens run as parallel coroutines, and awaitAll suspends until the slowest
            // one ends, about 1200 ms, before the big rotation starts.
            awaitAll(
                async {
                    smallRotation.animateTo(
                        targetValue = 0f,
                        animationSpec = tween(durationMillis = 1200, easing = SlowInSlowOutEasing)
                    )
                },

                async {
                    tripleTranslationX.animateTo(
                        targetValue = 0f,
                        animationSpec = tween(durationMillis = 1200, easing = SlowInSlowOutEasing)
                    )
                },
                async {
                    tripleTranslationY.animateTo(
                        targetValue = 0f,
                        animationSpec = tween(durationMillis = 1200, easing = SlowInSlowOutEasing)
                    )
                }
            )

            delay(durationPoint.toLong())

            bigRotation.animateTo(
                targetValue = 0f,
                animationSpec = tween(durationMillis = 1200, easing = SlowInSlowOutEasing)
            )
            // Each color step waits for the one before it. Timeline: 300 + 1200 + 300 + 1200 + 300
            // ms of motion and pauses, then 5 × 600 = 3000 ms of color, about 6300 ms in all.
            delay(durationPoint.toLong())

            // Gradient animation
            secondGradientAnimation.animateTo(
                targetValue = radiantGradientColor,
                animationSpec = tween(durationMillis = 600, easing = LinearEasing)
            )
            // The two colors change one after the other rather than together, so for one step the
            // gradient runs from one color to the other instead of being uniform.
            firstGradientAnimation.animateTo(
                targetValue = radiantGradientColor,
                animationSpec = tween(durationMillis = 600, easing = LinearEasing)
            )
            secondGradientAnimation.animateTo(
                targetValue = defaultGradientColor,
                animationSpec = tween(durationMillis = 600, easing = LinearEasing)
            )
            firstGradientAnimation.animateTo(
                targetValue = grayGradientColor,
                animationSpec = tween(durationMillis = 600, easing = LinearEasing)
            )
            firstGradientAnimation.animateTo(
                targetValue = defaultGradientColor,
                animationSpec = tween(durationMillis = 600, easing = LinearEasing)
            )
        }
    }

    // Viewport and default size are both 252, so one path unit is one dp at default size. Reading
    // Animatable.value inside this lambda is a snapshot read, so the vector is rebuilt whenever
    // any value changes.
    val animatedVector = rememberVectorPainter(
        defaultWidth = 252.dp,
        defaultHeight = 252.dp,
        viewportWidth = 252f,
        viewportHeight = 252f
    ) { _, _ ->
        val currentTripleTranslationX = tripleTranslationX.value
        val currentTripleTranslationY = tripleTranslationY.value
        // The list order is first color then second, so each brush runs from
        // firstGradientAnimation at its start offset to secondGradientAnimation at its end offset.
        val currentColors = listOf(firstGradientAnimation.value, secondGradientAnimation.value)
        // The outer group rotates every piece about (117, 136) and shifts the whole mosaic 7 units
        // right.
        Group(
            rotation = bigRotation.value,
            pivotX = 117f,
            pivotY = 136f,
            translationX = 7f
        ) {
            // The right, left and top pieces share this translation, so they move together as one
            // block while the bottom piece only rotates.
            Group(
                translationX = currentTripleTranslationX,
                translationY = currentTripleTranslationY,
            ) {
                Path(
                    fill = solidWhite,
                    stroke = Brush.linearGradient(
                        currentColors,
                        start = Offset(199.17f, 166.07f),
                        end = Offset(129.15f, 93.57f)
                    ),
                    strokeLineWidth = 3f,
                    pathData = Mosaic.rightPuzzle
                )
            }
            // Only the bottom piece turns about its own pivot (74, 200), starting at 41 degrees
            // and ending at 0.
            Group(
                pivotX = 74f,
                pivotY = 200f,
                rotation = smallRotation.value
            ) {
                Path(
                    fill = solidSecondary,
                    stroke = Brush.linearGradient(
                        currentColors,
                        start = Offset(88.72f, 220.9f),
                        end = Offset(160.72f, 148.31f)
                    ),
                    strokeLineWidth = 3f,
                    pathData = Mosaic.bottomPuzzle
                )
            }
            Group(
                translationX = currentTripleTranslationX,
                translationY = currentTripleTranslationY,
            ) {
                Path(
                    fill = solidWhite,
                    stroke = Brush.linearGradient(
                        currentColors,
                        start = Offset(33.14f, 106.51f),
                        end = Offset(105.11f, 181.03f)
                    ),
                    strokeLineWidth = 3f,
                    pathData = Mosaic.leftPuzzle
                )
                Path(
                    fill = solidPrimary,
                    stroke = Brush.linearGradient(
                        currentColors,
                        start = Offset(145.68f, 54.25f),
                        end = Offset(72.16f, 125.24f)
                    ),
                    strokeLineWidth = 3f,
                    pathData = Mosaic.topPuzzle
                )
            }
        }
    }
    Image(
        modifier = modifier,
        painter = animatedVector,
        contentDescription = "mosaic"
    )
}

/**
 * remember keeps the same Animatable across recompositions, so the running tweens keep their
 * progress.
 */
@Composable
private fun rememberColorAnimatable(): Animatable<Color, AnimationVector4D> =
    remember { Animatable(defaultGradientColor) }
