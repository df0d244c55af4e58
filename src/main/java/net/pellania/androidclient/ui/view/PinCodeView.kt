/*
 * Draws a row of PIN dots and animates their state changes. Each entered symbol fills a dot, and
 * the newest dot pulses. Setting currentState to SuccessStep1 slides every dot toward the
 * horizontal center. When the slide ends, the state becomes SuccessStep2: a single center dot
 * fades from the selected color to the success color, and then onSuccessAnimationEnd fires once.
 * In Error every dot is drawn in the error color, and onErrorAnimationEnd fires when a pulse ends.
 * The animators store their progress as 0–100 integers in fields that the draw methods read.
 */
package net.pellania.androidclient.ui.view

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.LinearInterpolator

import net.pellania.androidclient.ui.view.PinCodeView.State.Error
import net.pellania.androidclient.ui.view.PinCodeView.State.SuccessStep1
import net.pellania.androidclient.ui.view.PinCodeView.State.SuccessStep2
import net.pellania.androidclient.ui.view.PinCodeView.State.Waiting
import net.pellania.resources.R

class PinCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint().apply {
        isAntiAlias = true
    }

    var onSuccessAnimationEnd: (() -> Unit)? = null

    /**
     * Fires only when a symbol pulse ends while the state is Error; entering Error by itself
     * starts no animation.
     */
    var onErrorAnimationEnd: (() -> Unit)? = null

    /**
     * Values outside 1..digits reset the count to 0; for example, with 4 digits, setting 5 gives
     * 0. Only an increase starts the pulse, so removing a symbol just redraws.
     */
    var symbols: Int = 0
        set(value) {
            field = if (value in 1..digits) {
                if (value > field) {
                    startEnterAnimation()
                }
                value
            } else {
                0
            }
            // Clears the slide progress so the dots are drawn at their own positions again.
            distanceFromInitialPosition = 0
            invalidate()
        }

    private val emptyColor: Int
    private val selectedColor: Int
    private val successColor: Int
    private val errorColor: Int
    /**
     * Color of the center dot in SuccessStep2, updated on every frame of the color animator.
     */
    private var transferColor: Int

    /**
     * Also used as the color animator's start delay, so the fade waits one slide duration after it
     * starts.
     */
    private val successAnimationDuration = 300L
    /**
     * Times the pulse started for each new symbol.
     */
    private val changeColorAnimationDuration = 200L
    private val digits: Int
    private val radius: Float
    private val maxRadius: Float
    private val margin: Float

    private var sizeAnimator: ValueAnimator? = null
    private var successAnimator: ValueAnimator? = null
    private var colorAnimation: ValueAnimator? = null

    /**
     * Waiting clears the symbols and SuccessStep1 starts the slide; the other states only redraw.
     * Setting SuccessStep1 again restarts the slide.
     */
    var currentState: State = Waiting
        set(value) {
            field = value
            when (value) {
                Waiting -> symbols = 0
                SuccessStep1 -> startSuccessAnimation()
                else -> {}
            }
            invalidate()
        }

    private var distanceFromInitialPosition: Int = 0

    /**
     * Keeps onSuccessAnimationEnd from firing again on the repeated draws that follow the fade.
     */
    private var successReported: Boolean = false

    /**
     * Pulse progress: CycleInterpolator(0.5f) makes it rise from 0 to 100 and fall back to 0.
     */
    private var currentSize: Int = 0

    enum class State {
        Waiting, SuccessStep1, SuccessStep2, Error
    }

    /**
     * Defaults chain: maxRadius is twice radius and margin is maxRadius + 8, so radius 12 gives
     * maxRadius 24 and margin 32. The TypedArray is recycled once all values are read.
     */
    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.PinCodeView)
        emptyColor = array.getColor(R.styleable.PinCodeView_empty_color, Color.DKGRAY)
        selectedColor = array.getColor(R.styleable.PinCodeView_selected_color, Color.GREEN)
        successColor = array.getColor(R.styleable.PinCodeView_success_color, Color.GREEN)
        errorColor = array.getColor(R.styleable.PinCodeView_error_color, Color.RED)
        transferColor = selectedColor
        digits = array.getInt(R.styleable.PinCodeView_digits, 4)
        radius = array.getDimension(R.styleable.PinCodeView_radius, 12f)
        maxRadius = array.getDimension(R.styleable.PinCodeView_maxRadius, radius * 2)
        margin = array.getDimension(R.styleable.PinCodeView_margin, maxRadius + 8)
        array.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        when (currentState) {
            Waiting -> normalDraw(canvas)
            Error -> errorDraw(canvas)
            SuccessStep1 -> successfulDraw(canvas)
            SuccessStep2 -> changeColorDraw(canvas)
        }
    }

    private fun normalDraw(canvas: Canvas?) {
        repeat(digits) { digit ->
            paint.color = if (digit < symbols && symbols > 0) selectedColor else emptyColor

            // With the defaults, the dot centers fall at 24, 80, 136 and 192.
            val cx = maxRadius * (digit + 1) + margin * digit
            // Only the newest dot pulses; at currentSize 50 its radius is 12 + (24 − 12)/100·50 =
            // 18.
            if (digit == symbols - 1) {
                canvas?.drawCircle(cx, maxRadius, radius + (maxRadius - radius) / 100 * currentSize, paint)
            } else {
                canvas?.drawCircle(cx, maxRadius, radius, paint)
            }
        }
    }

    private fun errorDraw(canvas: Canvas?) {
        repeat(digits) { digit ->
            paint.color = errorColor
            val cx = maxRadius * (digit + 1) + margin * digit
            // All dots share the current pulse radius, so they grow only while a pulse runs.
            canvas?.drawCircle(cx, maxRadius, radius + (maxRadius - radius) / 100 * currentSize, paint)
        }
    }

    private fun changeColorDraw(canvas: Canvas?) {
        // Once the color change is over, the success callback fires from inside the draw instead
        // of drawing, once per color change; the colors may be equal (both default to green).
        if (colorAnimation?.isStarted != true) {
            if (!successReported) {
                successReported = true
                onSuccessAnimationEnd?.invoke()
            }
            return
        }
        paint.color = transferColor
        // Only one dot is drawn, at the point where the slide brought every dot together.
        canvas?.drawCircle((width / 2).toFloat(), maxRadius, radius, paint)
    }

    private fun successfulDraw(canvas: Canvas?) {
        paint.color = selectedColor
        repeat(digits) { digit ->
            val cx = maxRadius * (digit + 1) + margin * digit
            // The offset moves a dot a fraction of its distance to the center, reaching width/2 at
            // 100. For example, width 216, cx 24 and distance 50 give (108 − 24)/100·50 = 42.
            val offset = (width.toFloat() / 2 - cx) / 100f * distanceFromInitialPosition
            canvas?.drawCircle(cx + offset, maxRadius, radius, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width runs to the last center plus one maxRadius; with the defaults and 4 digits
        // this is 24·5 + 32·3 = 216. The height 2·maxRadius centers the dots at y = maxRadius.
        val desireWidth = (maxRadius * (digits + 1) + margin * (digits - 1)).toInt()
        val desireHeight = (maxRadius * 2).toInt()

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val width = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            // AT_MOST caps the desired size at the parent's limit, and EXACTLY ignores the desired
            // size.
            MeasureSpec.AT_MOST -> desireWidth.coerceAtMost(widthSize)
            MeasureSpec.UNSPECIFIED -> desireWidth
            else -> desireWidth
        }
        val height = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> desireHeight.coerceAtMost(heightSize)
            MeasureSpec.UNSPECIFIED -> desireHeight
            else -> desireHeight
        }
        setMeasuredDimension(width, height)
    }

    private fun startSuccessAnimation() {
        successAnimator?.cancel()
        successAnimator = ValueAnimator.ofInt(0, 100).apply {
            duration = successAnimationDuration
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                distanceFromInitialPosition = animation.animatedValue as Int
                invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // Starts the fade and switches the drawing to the single center dot.
                override fun onAnimationEnd(animation: Animator?) {
                    startChangeColorAnimation()
                    currentState = SuccessStep2
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }
        successAnimator?.start()
    }

    private fun startEnterAnimation() {
        sizeAnimator?.cancel()
        sizeAnimator = ValueAnimator.ofInt(0, 100).apply {
            duration = changeColorAnimationDuration
            interpolator = CycleInterpolator(0.5f)
            addUpdateListener { animation ->
                currentSize = animation.animatedValue as Int
                invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    when (currentState) {
                        // The error callback is tied to the end of a pulse, not to the state
                        // change.
                        Error -> onErrorAnimationEnd?.invoke()
                        // Starts the slide again only when it is not already running.
                        SuccessStep1 -> if (successAnimator?.isRunning != true) startSuccessAnimation()
                        else -> { /*empty*/ }
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            })
        }
        sizeAnimator?.start()
    }

    private fun startChangeColorAnimation() {
        // Resetting both the color and the flag lets every success sequence report once, from the
        // selected color.
        transferColor = selectedColor
        successReported = false
        colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), selectedColor, successColor).apply {
            duration = 250
            addUpdateListener { animation ->
                transferColor = animation.animatedValue as Int
                invalidate()
            }
            // isStarted is true during this delay, so SuccessStep2 draws the center dot in the
            // selected color until the fade begins.
            startDelay = successAnimationDuration
        }

        colorAnimation?.start()
    }
}
