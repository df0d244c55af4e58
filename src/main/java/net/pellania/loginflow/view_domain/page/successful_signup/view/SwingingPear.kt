/*
 * Draws a fixed vector illustration on a Canvas in which one pair of paths swings as a unit while
 * the rest stays still. When animations are enabled, a one-time effect drives a rotation value
 * from 0 to -48 degrees and back. The draw pass reads that value each frame. All paths share a 137
 * by 166 artboard that is scaled to fit the canvas and centered in it. Draw order sets the
 * layering: the two back shapes first, then the rotating pair, then the handle fill and outline on
 * top.
 */
package net.pellania.loginflow.view_domain.page.successful_signup.view

import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.layout.ContentScale

import com.zenviren.resources.colorPrimary200
import com.zenviren.resources.colorPrimary550

import kotlinx.coroutines.delay

import net.pellania.loginflow.view_domain.page.slides.view.rememberPath
import net.pellania.loginflow.view_domain.page.slides.view.slowInSlowOutEasing
import net.pellania.view_compose.utils.animationsEnabled
import net.pellania.view_compose.utils.rememberFloatAnimatable

@Composable
fun SwingingPear(modifier: Modifier = Modifier) {
    // Rotation in degrees, starting at 0f so the rotating group is drawn upright whenever no
    // animation runs.
    val pearRotate = rememberFloatAnimatable(0f)

    // If animationsEnabled() returns false, no effect is launched and the rotation stays at 0f.
    if (animationsEnabled()) {
        // The constant key means recomposition does not restart the swing; it runs once each time
        // this composable enters composition.
        LaunchedEffect("Swinging pear animation") {
            // Both legs share this spec, so the full sequence takes 300 + 2400 + 100 + 2400 = 5200
            // ms.
            val intro = tween<Float>(durationMillis = 2400, easing = slowInSlowOutEasing)

            delay(300)
            // animateTo suspends until the target is reached, so the pause and the return leg only
            // start after this leg finishes.
            pearRotate.animateTo(
                targetValue = -48f,
                animationSpec = intro
            )
            delay(100)
            // Ending at 0f makes the final pose match the drawing shown when animations are
            // disabled.
            pearRotate.animateTo(
                targetValue = 0f,
                animationSpec = intro
            )
        }
    }

    // Path coordinates are in artboard units of the 137 by 166 space set up in the Canvas below.
    val group12 = rememberPath("M60.12,34.96L14.03,89.51C13.46,90.19 13.97,91.22 14.85,91.14C51.45,88.06 121.36,82.77 122.92,80.74C124.5,78.69 83.04,49.56 61.42,34.77C61,34.48 60.45,34.57 60.12,34.96Z")
    val group11 = rememberPath("M118.92,81.42L13.54,90.87C12.55,90.96 12.29,92.28 13.17,92.74L69.35,121.78C69.69,121.96 70.11,121.92 70.41,121.68L119.62,83.19C120.4,82.58 119.9,81.33 118.92,81.42Z")
    val group14 = rememberPath("M57.04,71.34C70.99,64.54 79.5,56.41 82.02,53.2C93.83,47.33 100.47,52.11 107.12,56.89C112.44,60.71 112.66,69.02 112.11,72.69C113.12,83.36 115.06,106.99 114.67,116.21C114.19,127.73 101.09,141.15 87.39,144.26C73.68,147.36 54.85,142.15 46.94,135.72C39.04,129.29 34.02,112.92 34.53,101.97C35.05,91.02 39.6,79.84 57.04,71.34Z")
    val group13 = rememberPath("M101.65,52.52L106.31,44.04M106.31,44.04L118.93,21.08C119.34,20.33 118.67,19.46 117.84,19.64L92.24,25.2L68.2,30.43C67.2,30.64 67.15,32.03 68.12,32.33L106.31,44.04Z")
    val handleConstraint = rememberPath("M17.61,163.85L12.92,92.63C18.73,95.1 27.83,99.88 37.07,104.87C47.75,110.32 59.15,116.2 70.17,121.94C75.67,117.57 81.06,113.28 86.17,109.21C101.93,96.36 123.38,78.72 122.64,80.54C122.69,81.1 135.07,154.54 128.55,155.06L17.61,163.85Z")
    val handleTop = rememberPath("M12.92,92.63L17.61,163.85M12.92,92.63C54.1,113.33 131.99,153.55 128.55,155.06M12.92,92.63C28.6,99.3 68.15,122.7 70,122.07C71.83,121.46 123.78,77.73 122.64,80.54M17.61,163.85C52.42,161.09 123.33,155.47 128.55,155.06M17.61,163.85C52.61,135.9 122.61,80.1 122.64,80.54M128.55,155.06C135.07,154.54 122.69,81.1 122.64,80.54")
    // Read here in the composable scope, because MaterialTheme.colorScheme can only be read during
    // composition and the Canvas draw lambda is not composable.
    val secondary = MaterialTheme.colorScheme.secondary

    Canvas(modifier) {
        val artboardSize = Size(
            width = 137f,
            height = 166f
        )

        // Fit yields one uniform factor, the smaller of the width and height ratios. For example,
        // a 274 by 166 canvas gives min(2, 1) = 1, so sx = 137 - 68.5 = 68.5 and sy = 83 - 83 = 0,
        // centering the art horizontally.
        val scale = ContentScale.Fit.computeScaleFactor(
            srcSize = artboardSize,
            dstSize = size
        )

        // Fit the artboard into the canvas and center it
        withTransform(
            transformBlock = {
                val sx = center.x - artboardSize.width * scale.scaleX / 2f
                val sy = center.y - artboardSize.height * scale.scaleY / 2f
                translate(left = sx, top = sy)

                scale(
                    scaleX = scale.scaleX,
                    scaleY = scale.scaleY,
                    pivot = Offset.Zero
                )
            },
            drawBlock = {
                drawPath(path = group12, color = Color.White)
                drawPath(
                    path = group12,
                    color = Color.Black,
                    style = Stroke(width = 2.7225f)
                )
                drawPath(path = group11, color = colorPrimary200)
                drawPath(
                    path = group11,
                    color = Color.Black,
                    style = Stroke(width = 2.7225f)
                )
                rotate(
                    degrees = pearRotate.value,
                    pivot = Offset(
                        x = 70f,
                        y = 120f
                    )
                ) {
                    // Everything inside this rotate turns about artboard point (70, 120), which is
                    // given before the fit scale applies. Each shape is filled first and then
                    // stroked, so the black outline stays visible over the fill.
                    drawPath(path = group14, color = secondary)
                    drawPath(
                        path = group14,
                        color = Color.Black,
                        style = Stroke(width = 2.7225f)
                    )
                    // Drawn after group14, so it overlaps that shape while both turn together.
                    drawPath(path = group13, color = colorPrimary550)
                    drawPath(
                        path = group13,
                        color = Color.Black,
                        style = Stroke(width = 2.7225f)
                    )

                }
                drawPath(path = handleConstraint, color = Color.White)
                drawPath(
                    path = handleTop,
                    color = Color.Black,
                    style = Stroke(width = 2.7225f)
                )
            }
        )
    }
}
