/*
 * Draws an animated illustration of a page under a magnifying glass, in a fixed 359 by 222
 * coordinate space that withViewport fits and centers in the canvas. LookingGlass keeps one
 * remembered animatable per moving part. One launched effect drives them through five phases; each
 * phase waits 200 ms and then runs its group of animations in parallel until every one finishes.
 * The Canvas reads the current values while drawing, so the picture follows the animations. Shapes
 * come from path command strings, parsed into Compose paths once per composition by rememberPath
 * and toPath.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import android.graphics.RectF
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview
import com.zenviren.resources.colorBlueGray075
import com.zenviren.resources.colorBlueGray100
import com.zenviren.resources.colorBlueGray250
import com.zenviren.resources.colorBlueGray700
import com.zenviren.resources.colorBlueGray900
import com.zenviren.resources.colorGray600
import com.zenviren.resources.colorPrimary050
import com.zenviren.resources.colorPrimaryBase
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.compose.drawWithLayer
import net.pellania.view_compose.utils.animationsEnabled
import net.pellania.view_compose.utils.rememberFloatAnimatable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay

@Composable
@Preview
private fun LookingGlassPreview() {
    ZenvirenAppTheme {

    }
}

/**
 * Builds the whole scene, and the caller's modifier sizes the Canvas. When animationsEnabled
 * returns false, no effect is launched and the scene stays at the animatables' starting values.
 */
@Composable
fun LookingGlass(modifier: Modifier) {
    // Each animatable is remembered, so its value survives recomposition. The Canvas block reads
    // .value from each one, which ties redraws to the running animations.
    val glassTx = rememberFloatAnimatable(0f)
    val glassTy = rememberFloatAnimatable(0f)
    // Starting widths of the bottom lines, in viewport units. The first two bottom lines share
    // linesWidth1 and the third uses linesWidth2.
    val linesWidth1 = rememberFloatAnimatable(82f)
    val linesWidth2 = rememberFloatAnimatable(90f)
    val bLinesScale = rememberFloatAnimatable(1f)
    val tLinesScale = rememberFloatAnimatable(1f)
    val stampScale = rememberFloatAnimatable(1f)
    val planeStripX = rememberFloatAnimatable(0f)
    // The plane path spans x 264.89 to 289.405, so a shift of -290 puts it at about -25 to -0.6.
    // That is left of x 0, where the clamped mask gradient is transparent, so the plane stays
    // hidden until planeX moves.
    val planeX = rememberFloatAnimatable(-290f)
    val planeScale = rememberFloatAnimatable(1f)
    val planeStripAlpha = rememberFloatAnimatable(1f)

    if (animationsEnabled()) {
        // The key is constant, so recomposition does not restart the sequence; it starts once when
        // this composable enters composition and is cancelled when it leaves.
        LaunchedEffect("Looking glass animation") {
            // One spec is shared by every step: 1,200 ms, no start delay, eased by
            // slowInSlowOutEasing.
            val lookingGlassAnimationSpec = tween<Float>(1_200, 0, slowInSlowOutEasing)

            // awaitAll suspends until every async in the group completes. A phase therefore starts
            // only after the slowest animation of the previous phase, plus this 200 ms pause.
            delay(200)
            awaitAll(
                async { animateGlassTX(glassTx, lookingGlassAnimationSpec) },
                async { animateGlassTY(glassTy, lookingGlassAnimationSpec) },
                async { animateLinesWidth1(linesWidth1, lookingGlassAnimationSpec) },
                async { animateLinesWidth2(linesWidth2, lookingGlassAnimationSpec) },
                async { animateStampScale(stampScale, lookingGlassAnimationSpec) },
                async { animatePlaneStripX(planeStripX, lookingGlassAnimationSpec) },
                async { animatePlaneX(planeX, lookingGlassAnimationSpec) }
            )

            delay(200)
            // bLinesScale, planeScale and planeStripAlpha are animated for the first time in this
            // phase, alongside further glass and stamp moves.
            awaitAll(
                async { glassTxTo62(glassTx, lookingGlassAnimationSpec) },
                async { glassTyToMinus9(glassTy, lookingGlassAnimationSpec) },
                async { stampScaleTo1(stampScale, lookingGlassAnimationSpec) },
                async { bLinesScaleTo1_3(bLinesScale, lookingGlassAnimationSpec) },
                async { planeScaleTo0_382(planeScale, lookingGlassAnimationSpec) },
                async { planeStripAlphaTo0(planeStripAlpha, lookingGlassAnimationSpec) },
            )


            delay(200)
            // tLinesScale is first animated here. glassTx and glassTy take part in all five
            // phases, so the glass keeps moving for the whole sequence.
            awaitAll(
                async { glassTxToMinus41(glassTx, lookingGlassAnimationSpec) },
                async { lookingGlassGlassTYTo46(glassTy, lookingGlassAnimationSpec) },
                async { bLinesScaleTo1(bLinesScale, lookingGlassAnimationSpec) },
                async { lookingGlassTLinesScaleTo1125(tLinesScale, lookingGlassAnimationSpec) }
            )

            delay(200)
            awaitAll(
                async { lookingGlassGlassTXTo62(glassTx, lookingGlassAnimationSpec) },
                async { lookingGlassGlassTYTo46Alt(glassTy, lookingGlassAnimationSpec) },
                async { lookingGlassTLinesScaleTo1(tLinesScale, lookingGlassAnimationSpec) },
            )

            delay(200)
            // Last phase. Nothing runs after it, so the values reached here stay on screen.
            awaitAll(
                async { lookingGlassGlassTXTo0(glassTx, lookingGlassAnimationSpec) },
                async { lookingGlassGlassTYTo0(glassTy, lookingGlassAnimationSpec) },
                async { lookingGlassStampScaleTo12(stampScale, lookingGlassAnimationSpec) },
            )
        }
    }

    val logoColor = remember { Color(0xFF00A0A0) }
    val glareColor = remember { Color(0xFFFAFEFE) }
    val dotsColor = remember { Color(0xFFF6F7F8) }
    // Dashes are 5 units on and 5 units off. Because the stroke is drawn inside the viewport
    // scale, these are viewport units.
    val dashPathEffect = remember { PathEffect.dashPathEffect(floatArrayOf(5f, 5f), 0f) }
    // Remembered so that drawing does not allocate a new path each frame; the plane strip rebuilds
    // it in the draw block.
    val layerPath = remember { Path() }
    val dashedStroke = remember { Stroke(width = 2f, pathEffect = dashPathEffect) }

    // Parsed once per composition. The path strings use the same 359 by 222 coordinate space as
    // the rectangles below.
    val plane = planePath.rememberPath()
    val frame = framePath.rememberPath()
    val wing = wingPath.rememberPath()
    val glass = glassPath.rememberPath()
    val lens = lensPath.rememberPath()
    val highlight = highlightPath.rememberPath()

    // Gradient stops are fractions of the x span 0 to 311: transparent at 0, fully opaque from 140
    // on. Used with DstIn below, it fades the plane layer in from the left.
    val brush = remember {
        // The gradient start defaults to Offset.Zero, so it varies only along x. With the default
        // clamp tiling, everything left of 0 gets the transparent end color.
        Brush.linearGradient(
            0f to Color.Transparent,
            (140f / 311f) to Color.Red,
            1f to Color.Red,
            end = Offset(311f, 0f)
        )
    }

    Canvas(modifier) {
        // Local helper that takes position and size as plain numbers and uses one radius for both
        // corner axes.
        fun DrawScope.drawRoundRectAt(color: Color, x: Float, y: Float, width: Float, height: Float, roundRadius: Float) =
            drawRoundRect(
                color = color,
                topLeft = Offset(x, y),
                size = Size(width, height),
                cornerRadius = CornerRadius(roundRadius)
            )

        // Everything below is drawn in 359 by 222 units, scaled uniformly and centered by
        // withViewport.
        withViewport(
            viewport = Size(359f, 222f)
        ) {
            // frame
            drawPath(
                color = colorBlueGray100,
                path = frame
            )
            // page
            drawRoundRectAt(
                colorBlueGray250,
                75.2998f,
                24.3467f,
                217.69f,
                144.028f,
                4f
            )

            // The pivot is the stamp's bottom-right corner (204.254 + 66.2535, 102.265 + 43.6806).
            // Scaling therefore grows or shrinks the stamp and its logo toward the top-left while
            // that corner stays fixed.
            withTransform({ scale(stampScale.value, stampScale.value, Offset(270.5075f, 145.9456f)) }) {
                // stamp1
                drawRoundRectAt(
                    colorBlueGray075,
                    204.254f,
                    102.265f,
                    66.2535f,
                    43.6806f,
                    2f
                )
                // stamp1: logo
                drawPath(
                    color = logoColor,
                    path = wing,
                )
            }

            // stamp2: dots
            drawCircle(
                dotsColor,
                1.5f,
                Offset(85f, 34f),
                0.7f
            )

            // The three dots sit 7 units apart along y 34. Each has radius 1.5 and is drawn at 0.7
            // alpha.
            drawCircle(
                dotsColor,
                1.5f,
                Offset(92f, 34f),
                0.7f
            )

            drawCircle(
                dotsColor,
                1.5f,
                Offset(99f, 34f),
                0.7f
            )

            // top lines
            withTransform({ scale(tLinesScale.value, tLinesScale.value, Offset(130f, 61.5f)) }) {
                // All three top lines share one transform, so they scale together about the point
                // 130, 61.5.
                drawRoundRectAt(
                    colorBlueGray075,
                    98f,
                    43f,
                    173f,
                    12f,
                    6f
                )

                drawRoundRectAt(
                    colorBlueGray075,
                    98f,
                    68f,
                    124f,
                    5f,
                    2.5f
                )

                drawRoundRectAt(
                    colorBlueGray075,
                    98f,
                    80f,
                    153f,
                    5f,
                    2.5f
                )
            }

            // bottom lines
            withTransform({ scale(bLinesScale.value, bLinesScale.value, Offset(130f, 110f)) }) {
                // The bottom lines scale about 130, 110. Each starts at x 98, so a change in width
                // from the animatables moves only its right end.
                drawRoundRectAt(
                    colorBlueGray075,
                    98f,
                    108f,
                    linesWidth1.value,
                    5f,
                    2.5f
                )

                drawRoundRectAt(
                    colorBlueGray075,
                    98f,
                    120f,
                    linesWidth1.value,
                    5f,
                    2.5f
                )

                drawRoundRectAt(
                    colorBlueGray075,
                    98f,
                    132f,
                    linesWidth2.value,
                    5f,
                    2.5f
                )
            }

            // plane
            drawWithLayer {
                // The path is reused across frames, so it must be cleared first; otherwise
                // segments from earlier frames would pile up.
                layerPath.reset()
                layerPath.moveTo(0f, 33f)
                // The strip runs along y 33 from x 0 to planeStripX. At its starting value of 0 it
                // has zero length and shows nothing.
                layerPath.lineTo(planeStripX.value, 33f)

                // plane strip
                drawPath(
                    color = colorGray600.copy(alpha = planeStripAlpha.value),
                    path = layerPath,
                    style = dashedStroke
                )

                // The translation sits inside the scale, so a point first shifts by planeX and
                // then moves toward the pivot 286, 32. For example, with planeX at 0 and a scale
                // of 0.382, the edge at x 264.89 lands at 286 - 0.382 × 21.11 ≈ 277.9.
                withTransform({ scale(planeScale.value, planeScale.value, Offset(286f, 32f)) }) {
                    translate(planeX.value, 0f) {
                        // plane
                        drawPath(
                            color = colorBlueGray700,
                            path = plane
                        )
                    }
                }

                // DstIn keeps the strip and plane already drawn in this block only where the brush
                // is opaque, weighted by its alpha. They fade in across x 0 to 140 and disappear
                // left of 0. The rectangle spans x -30 to 301 and y 21 to 46, which covers the
                // plane's y range of 22.6 to 44.5 and the strip at y 33.
                drawRect(
                    brush = brush,
                    blendMode = BlendMode.DstIn,
                    topLeft = Offset(-30f, 21f),
                    size = Size(331f, 25f)
                )
            }

            // lens
            translate(glassTx.value, glassTy.value) {
                // Order matters here. Each fill comes before its outline, so the 3.5 and 7 unit
                // strokes sit on top, and the highlight and glare come last so they lie over the
                // tinted lens.
                drawPath(
                    color = colorPrimaryBase,
                    path = glass,
                )
                drawPath(
                    color = colorBlueGray900,
                    path = glass,
                    style = Stroke(width = 3.5f)
                )
                // At 0.36 alpha the lens tint lets the page and lines beneath it show through.
                drawPath(
                    color = colorPrimary050,
                    path = lens,
                    alpha = 0.36f
                )
                drawPath(
                    color = colorBlueGray900,
                    path = lens,
                    style = Stroke(width = 7f)
                )
                drawPath(
                    color = Color.White,
                    path = highlight
                )

                // The glare oval covers x 141.6 to 220.5 and y 25.1 to 98.9, inside the lens, and
                // is drawn at 0.29 alpha.
                drawOval(
                    glareColor,
                    Offset(141.5906f, 25.0975f),
                    Size(78.9008f, 73.7556f),
                    0.29f
                )
            }
        }
    }
}


/**
 * Scales width and height proportionally to fill or fit [viewport].
 */
inline fun DrawScope.withViewport(
    viewport: Size,
    contentScale: ContentScale = ContentScale.Fit,
    onDraw: (DrawScope) -> Unit
) {
    // Fit takes the smaller of the width and height ratios, so the whole viewport stays visible.
    // For a 718 by 222 canvas the ratios are 2 and 1, so both scales are 1.
    val factor = contentScale.computeScaleFactor(viewport, size)
    val drawContext = this.drawContext
    val oldSize = drawContext.size

    // The save here and the restore in finally undo the translate and scale even if onDraw throws,
    // so later drawing in the caller's scope is unaffected.
    drawContext.canvas.save()
    try {
        drawContext.transform.apply {
            val scaleX = factor.scaleX
            val scaleY = factor.scaleY
            // Centers the scaled viewport. In the 718 by 222 example with scale 1, translateX =
            // 359 - 179.5 = 179.5 and translateY = 111 - 111 = 0.
            val translateX = (size.width / 2f) - (viewport.width * scaleX / 2f)
            val translateY = (size.height / 2f) - (viewport.height * scaleY / 2f)
            // The translate is set before the scale, so a viewport point x lands at translateX + x
            // * scaleX on the canvas.
            translate(translateX, translateY)
            scale(scaleX, scaleY, Offset.Zero)
        }

        // onDraw gets this same scope, so size inside it still reports the canvas size, not the
        // viewport size.
        onDraw(this)
    } finally {
        drawContext.canvas.restore()
        drawContext.size = oldSize
    }
}

/**
 * Remembers the path parsed from this string of path commands.
 */
@Composable
fun String.rememberPath(): Path =
    remember { toPath() }

/** The argument form of [rememberPath]. */
@Composable
@JvmName("rememberPathOf")
fun rememberPath(pathData: String): Path = pathData.rememberPath()

/**
 * Parses path commands with PathParser into a Compose Path, then returns the android.graphics.Path
 * behind it, wrapped as a Compose path. If the parsed result is not an AndroidPath, it throws
 * UnsupportedOperationException.
 */
fun String.toPath(): Path {
    val path = Path()
    val bounds = RectF()
    val androidPath = PathParser().parsePathString(this).toPath(path)
    if (androidPath is AndroidPath) {
        val internalPath = androidPath.internalPath
        internalPath.computeBounds(bounds, true)
        return internalPath.asComposePath()
    } else {
        throw UnsupportedOperationException("Unable to obtain android.graphics.Path")
    }
}

/**
 * The logo shape lies inside the stamp rectangle. It spans x 205.6 to 264.6 and y roughly 109.5 to
 * 140, within the stamp's x 204.3 to 270.5 and y 102.3 to 145.9.
 */
private const val wingPath =
        "M 226.159 121.528 L 206.341 138.279 C 205.629 138.881 206.054 140.043 206.986 140.043 H 263.592 C 264.144 140.043 264.592 139.595 264.592 139.043 V 110.794 C 264.592 109.875 263.457 109.443 262.845 110.129 L 241.181 134.449 C 240.791 134.886 240.111 134.896 239.708 134.471 L 227.53 121.605 C 227.166 121.219 226.564 121.186 226.159 121.528 Z"

/**
 * The frame spans about x 54 to 306 and y 9 to 179. The page rectangle, x 75.3 to 293 and y 24.3
 * to 168.4, sits inside it.
 */
private const val framePath =
    "M 54.2074 13.1969 L 62.2135 175.197 C 62.3187 177.327 64.0762 179 66.2086 179 H 296.551 C 298.709 179 300.478 177.288 300.548 175.131 L 305.864 13.1317 C 305.939 10.8724 304.127 9.00052 301.867 9.00051 L 58.2026 8.99949 C 55.9159 8.99948 54.0946 10.913 54.2074 13.1969 Z"

/**
 * Written in compact command syntax without separating spaces, which PathParser reads as well as
 * the spaced form used by the other constants.
 */
private const val planePath =
    "M289.405 33.5802C289.394 32.3209 287.676 31.3283 285.573 31.3283H281.187C280.589 31.3283 280.365 31.2216 280.002 30.8267L272.766 23.0038C272.531 22.7477 272.254 22.6196 271.944 22.6196H270.568C270.29 22.6196 270.13 22.8758 270.258 23.1639L274.004 31.3177L268.529 31.926L266.576 28.4468C266.427 28.18 266.203 28.0626 265.851 28.0626H265.37C265.082 28.0626 264.89 28.2547 264.89 28.5428V38.6176C264.89 38.9058 265.082 39.0979 265.37 39.0979H265.851C266.203 39.0979 266.427 38.9805 266.576 38.7137L268.529 35.2238L274.004 35.8428L270.258 43.9965C270.13 44.2847 270.29 44.5408 270.568 44.5408H271.944C272.254 44.5408 272.531 44.4021 272.766 44.1566L280.002 36.3337C280.365 35.9388 280.589 35.8321 281.187 35.8321H285.573C287.676 35.8321 289.394 34.8289 289.405 33.5802Z"

/**
 * Spans x 55 to 130.4 and y about 101.6 to 173.8. It overlaps the lens, whose left edge is at x
 * 112.2, and both move together under the same translate.
 */
private const val glassPath =
    "M 55.0067 160.942 C 55.5489 168.007 58.0643 171.398 65.0123 173.218 C 67.3873 173.84 69.8768 173.027 71.6799 171.361 L 99.2232 145.907 L 130.421 113.461 L 119.761 101.59 C 98.4424 118.736 54.375 152.712 55.0067 160.942 Z"

/**
 * Spans x 112.192 to 233.5 and y 12.5 to about 124.2. The 7-unit outline extends 3.5 units beyond
 * that on each side.
 */
private const val lensPath =
        "M 233.5 68.7481 C 233.5 84.1468 225.273 97.9617 212.769 108.039 C 200.255 118.125 183.75 124.205 167.911 124.205 C 136.46 124.205 112.192 100.227 112.192 68.7481 C 112.192 37.5488 140.904 12.5 172.648 12.5 C 204.421 12.5 233.5 37.5747 233.5 68.7481 Z"

/**
 * A small shape at about x 134.4 to 160.8 and y 26 to 48, in the upper-left part of the lens,
 * filled white over the tint.
 */
private const val highlightPath =
    "M 148.033 38.6366 C 140.765 43.9714 136.238 50.3333 134.44 47.8723 C 132.642 45.4112 135.294 36.9901 142.563 31.6553 C 149.832 26.3205 158.963 26.0922 160.762 28.5533 C 162.56 31.0143 155.302 33.3018 148.033 38.6366 Z"
