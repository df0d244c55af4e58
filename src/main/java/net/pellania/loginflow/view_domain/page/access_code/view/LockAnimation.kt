/*
 * Draws a lock icon as a Compose vector image and plays a one-shot unlock sequence driven by seven
 * float Animatables. When the observed State becomes true, every animatable is snapped back to its
 * start value. The three star marks then turn into check marks one after another, the star block
 * fades, the body shifts sideways and settles, and the open shackle and its burst lines appear
 * together. When the State becomes false, the animatables are stopped. The painter lambda reads
 * the animatable values, so animation frames redraw the icon, and the sequence runs only when
 * animationsEnabled() returns true.
 */
package net.pellania.loginflow.view_domain.page.access_code.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.vector.Group
import androidx.compose.ui.graphics.vector.Path
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import net.pellania.view_compose.utils.animationsEnabled
import kotlin.math.min

/**
 * Step length in milliseconds for every delay and tween: two delays plus nine sequential 300 ms
 * tweens (the last two run together as one) add up to 2700 ms.
 */
private const val durationPoint = 300

@Composable
fun LockAnimation(started: State<Boolean>) {
    // Each star value goes from 0 to 1, fading its star out while its check mark fades in.
    val firstStarTransaction = rememberFloatAnimatable(0f)
    val secondStarTransaction = rememberFloatAnimatable(0f)
    val firthStarTransaction = rememberFloatAnimatable(0f)

    // Master alpha for the star block, combined through min() with every star and check alpha.
    val starBlockAlpha = rememberFloatAnimatable(1f)
    val bodyTranslation = rememberFloatAnimatable(0f)
    // Starts below 1 so the burst lines first appear at 65 percent size and then grow.
    val blowScaleAnimation = rememberFloatAnimatable(0.65f)
    // Crossfade factor between the closed shackle (hook1) and the open one (hook2).
    val openStateTransition = rememberFloatAnimatable(0f)


    if (animationsEnabled()) {
        // The constant key launches the effect once while this composable stays in composition, so
        // true and false changes are handled by the flow rather than by restarting the effect.
        LaunchedEffect("lock_animation") {
            // snapshotFlow emits when started.value changes, and the collect lambda runs to
            // completion before the next value is handled.
            snapshotFlow { started.value }
                .collect { started ->
                    if (started) {
                        // Resetting first lets a later true replay the whole sequence from the
                        // start.
                        firstStarTransaction.snapTo(0f)
                        secondStarTransaction.snapTo(0f)
                        firthStarTransaction.snapTo(0f)
                        starBlockAlpha.snapTo(1f)
                        bodyTranslation.snapTo(0f)
                        blowScaleAnimation.snapTo(0.65f)
                        openStateTransition.snapTo(0f)

                        delay(durationPoint.toLong())
                        val spec = tween<Float>(durationPoint, easing = LinearEasing)
                        // The three star tweens run one after another because each animateTo
                        // suspends until it finishes.
                        firstStarTransaction.animateTo(1f, spec)
                        secondStarTransaction.animateTo(1f, spec)
                        firthStarTransaction.animateTo(1f, spec)

                        delay(durationPoint.toLong())
                        // Because every star and check alpha is min'd with this value, fading it
                        // hides the whole block.
                        starBlockAlpha.animateTo(0f, spec)

                        // The body moves to 10 and back to 8 viewport units, a small overshoot
                        // before it settles.
                        bodyTranslation.animateTo(10f, spec)
                        bodyTranslation.animateTo(8f, spec)

                        // Both tweens run in parallel with the same spec, so the shackle and burst
                        // lines finish together.
                        awaitAll(
                            async {
                                blowScaleAnimation.animateTo(1f, spec)
                            },
                            async {
                                openStateTransition.animateTo(1f, spec)
                            }
                        )

                    } else {
                        // stop() halts a running animation and leaves each value where it is, with
                        // no snap back.
                        firstStarTransaction.stop()
                        secondStarTransaction.stop()
                        firthStarTransaction.stop()
                        starBlockAlpha.stop()
                        bodyTranslation.stop()
                        blowScaleAnimation.stop()
                        openStateTransition.stop()
                    }
                }
        }
    }

    // Fully opaque ARGB colors, shared by the paths below.
    val solidMainColor = SolidColor(Color(0xFFE2BE48))
    val solidStrokeColor = SolidColor(Color(0xFF1F2124))
    val solidBlowColor = SolidColor(Color(0xFFC7CCD1))
    val solidStarsBgColor = SolidColor(Color(0xFFB3E8E8))
    // Stroke width for the body and the star background only, while other strokes use fixed
    // widths.
    val strokeWith = 2.7456f

    Image(
        painter = rememberVectorPainter(
            defaultWidth = 114.dp,
            defaultHeight = 102.dp,
            viewportWidth = 114F,
            viewportHeight = 102F,
            autoMirror = false
        ) { _, _ ->
            Group {
                // hook2 uses openStateTransition directly and hook1 uses 1 minus it, so at 0.4 the
                // open shackle shows at 0.4 and the closed one at 0.6.
                val hookAlpha = openStateTransition.value
                Path(
                    pathData = Lock.hook2,
                    fill = solidMainColor,
                    fillAlpha = hookAlpha,
                    stroke = solidStrokeColor,
                    strokeAlpha = hookAlpha,
                    strokeLineWidth = 2F,
                )
                val blowScale = blowScaleAnimation.value
                // Scales around viewport point (25, 23), and the lines reuse hookAlpha, so they
                // stay invisible until opening starts.
                Group(pivotX = 25f, pivotY = 23f, scaleX = blowScale, scaleY = blowScale) {
                    Path(
                        pathData = Lock.blow,
                        stroke = solidBlowColor,
                        strokeAlpha = hookAlpha,
                        strokeLineWidth = 2f,
                        strokeLineCap = StrokeCap.Round
                    )
                }
            }

            // The closed shackle is in this group, so it moves with the body and the open shackle
            // does not.
            Group(translationX = bodyTranslation.value) {
                val stackAlpha = 1f - openStateTransition.value
                Path(
                    pathData = Lock.hook1,
                    fill = solidMainColor,
                    fillAlpha = stackAlpha,
                    stroke = solidStrokeColor,
                    strokeAlpha = stackAlpha,
                    strokeLineWidth = 2F,
                )

                // The body has no alpha parameter and stays fully visible throughout.
                Path(
                    pathData = Lock.body,
                    fill = solidMainColor,
                    stroke = solidStrokeColor,
                    strokeLineWidth = strokeWith,
                )

                Path(
                    pathData = Lock.bodyDetail,
                    fill = solidStrokeColor,
                )
            }

            Group {
                Path(
                    pathData = Lock.starsBg,
                    fill = solidStarsBgColor,
                    fillAlpha = starBlockAlpha.value,
                    stroke = solidStrokeColor,
                    strokeAlpha = starBlockAlpha.value,
                    strokeLineWidth = strokeWith,
                )

                //first check point
                Path(
                    pathData = Lock.star1,
                    fill = solidStrokeColor,
                    fillAlpha = min(starBlockAlpha.value,1f - firstStarTransaction.value),
                )

                // For example, with the block alpha at 1 and the star value at 0.5, both the star
                // and the check draw at 0.5. Once the block alpha reaches 0, both draw at 0.
                Path(
                    pathData = Lock.check1,
                    stroke = solidStrokeColor,
                    strokeLineWidth = 3f,
                    strokeLineCap = StrokeCap.Round,
                    strokeAlpha = min(starBlockAlpha.value, firstStarTransaction.value)
                )
                //end first

                //second check point
                Path(
                    pathData = Lock.star2,
                    fill = solidStrokeColor,
                    fillAlpha = min(starBlockAlpha.value,1f - secondStarTransaction.value)
                )

                Path(
                    pathData = Lock.check2,
                    stroke = solidStrokeColor,
                    strokeLineWidth = 3f,
                    strokeLineCap = StrokeCap.Round,
                    strokeAlpha = min(starBlockAlpha.value, secondStarTransaction.value )
                )
                //end second

                //third check point
                Path(
                    pathData = Lock.star3,
                    fill = solidStrokeColor,
                    fillAlpha = min(starBlockAlpha.value,1f - firthStarTransaction.value)
                )

                Path(
                    pathData = Lock.check3,
                    stroke = solidStrokeColor,
                    strokeLineWidth = 3f,
                    strokeLineCap = StrokeCap.Round,
                    strokeAlpha = min(starBlockAlpha.value, firthStarTransaction.value)
                )
                //end third
            }
        },
        contentDescription = "lock"
    )
}

/**
 * remember without keys keeps the same Animatable across recompositions, so initialValue only
 * takes effect on the first composition.
 */
@Composable
private fun rememberFloatAnimatable(initialValue: Float): Animatable<Float, AnimationVector1D> {
    return remember {
        Animatable(initialValue, Float.VectorConverter, label = "mosaic_animation")
    }
}
