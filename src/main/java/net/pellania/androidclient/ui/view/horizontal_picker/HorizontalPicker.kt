/*
 * Lets the user pick a minute value by scrolling a ruler horizontally under a fixed notch at the
 * center. The ruler (HorizontalSelector) sits between two blank spacer views in a LinearLayout,
 * and that layout is wrapped in an observable scroll view. The scroll offset maps linearly to a
 * value through the selector's gapDistance and getValuesInOneGap. When scrolling stops, the value
 * is either reported to scrollValueListener or snapped to a multiple of step by scrolling again.
 * setValue works the other way, turning a value into a scroll offset.
 */
package net.pellania.androidclient.ui.view.horizontal_picker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlin.math.floor
import kotlin.math.roundToInt

import net.pellania.androidclient.common._L
import net.pellania.androidclient.ui.view.itemtouchhelper.ObservableHorizontalScrollView
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

open class HorizontalPicker @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    /**
     * Granularity of the reported values; a resting value that is not a multiple of step is
     * snapped to one.
     */
    var step: Int = 5

    private val scroller: ObservableHorizontalScrollView = ObservableHorizontalScrollView(context).apply {
        this.overScrollMode = OVER_SCROLL_NEVER
    }

    var scrollValueListener: PickerValueListener? = null

    private val leftPadding = View(context)
    private val rightPadding = View(context)
    private val horizontalSelector = HorizontalSelector(context, attributeSet)

    // notch properties
    var notchWidth = horizontalSelector.lineWidth * 2
    var notchColor = ResourceUtils.getColor(R.color.primary)

    var notchHeightRatio: Float = 0f
        set(value) {
            // Only 0.5..1.0 is accepted; any other value throws. The ratio sets the lower end of
            // the notch as a fraction of the selector's height.
            if (value !in 0.5f..1.0f) {
                throw IllegalArgumentException("Notch height ratio out of bounds. Allowed interval - 0.2..0.8")
            }
            field = value
        }

    /**
     * Built once from notchColor and notchWidth during construction, so later changes to those
     * fields do not reach this paint.
     */
    private var notchPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = notchColor
        this.strokeWidth = notchWidth.toFloat()
        this.style = Paint.Style.STROKE
    }

    /**
     * Subscription to the scroller's scroll states, cleared in onViewRemoved.
     */
    private var scrollDisposable: Disposable? = null

    interface PickerValueListener {
        fun onValueSelected(value: Int)
    }

    init {
        // Goes through the setter, so the value is range-checked.
        notchHeightRatio = 0.65f

        initChildViews()

        // Clears the will-not-draw flag that ViewGroups carry by default.
        setWillNotDraw(false)

        // Labels show minute counts: 45 becomes the minutes string alone, while 90 becomes the
        // hour string for 1 followed by the minutes string for 30.
        horizontalSelector.textConverter = {
            val value = it.roundToInt()
            val hours = value / 60
            val minutes = value % 60

            when {
                hours == 0 -> {
                    ResourceUtils.string(R.string.minutes_short, minutes)
                }
                else -> {
                    ResourceUtils.string(R.string.hour_short, hours) + " " + ResourceUtils.string(R.string.minutes_short, minutes)
                }
            }
        }

        scrollDisposable = scroller.scrollObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Scroll events are ignored while the picker is not visible.
                    if (!this.isShown) return@subscribe
                    _L.i("HorizontalPicker", "scroll state - $it")
                    if (it is ObservableHorizontalScrollView.ScrollState.NotScrolling) {
                        val currentValue = getCurrentValue()
                        // A resting value on the step grid is reported as it is. Otherwise
                        // setValue scrolls to a grid value, and when that scroll comes to rest it
                        // passes through this branch again.
                        if (currentValue % step == 0) {
                            scrollValueListener?.onValueSelected(currentValue)
                        } else {
                            // near the end of the range, snap down so the value does not exceed the maximum
                            if (horizontalSelector.maxValue % step != 0 && currentValue > horizontalSelector.maxValue - step * 0.5f) {
                                // Example with step 5 and maxValue 1439: 1437 is above 1436.5, so
                                // it floors to 1435 instead of rounding up to 1440, which lies
                                // past the ruler's end.
                                setValue(floor(currentValue/step.toFloat()).roundToInt() * step, false)
                            } else {
                                // Rounds to the nearest multiple: with step 5, 12 becomes 10 and
                                // 13 becomes 15.
                                setValue((currentValue / step.toFloat()).roundToInt() * step, false)
                            }
                        }
                    }
                }
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        // The scroll subscription is disposed when any child is removed.
        scrollDisposable?.dispose()
        scrollDisposable = null
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children draw first, so the notch is painted over the ruler at the horizontal center.
        super.dispatchDraw(canvas)

        // With startHeightRatio 0.2 and notchHeightRatio 0.65, the notch runs from 0.15 to 0.65 of
        // the selector's height.
        canvas.drawLine(
                width / 2f,
                (1f - horizontalSelector.startHeightRatio - notchHeightRatio) * horizontalSelector.height,
                width / 2f,
                horizontalSelector.height * notchHeightRatio,
                notchPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Uses the spec sizes whatever the mode, so the picker takes the full size it is offered.
        val widthModeSpecSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightModeSpecSize = View.MeasureSpec.getSize(heightMeasureSpec)

        setMeasuredDimension(widthModeSpecSize, heightModeSpecSize)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (changed) {
            // Each spacer is half the picker's width minus the selector's side padding. At scroll
            // 0 the selector's first tick, drawn at its paddingStart, therefore sits under the
            // centered notch, and at full scroll the last tick can reach the center as well.
            val leftPaddingParams = leftPadding.layoutParams
            leftPaddingParams.height = measuredHeight
            leftPaddingParams.width = measuredWidth / 2 - horizontalSelector.paddingStart
            leftPadding.layoutParams = leftPaddingParams

            val rightPaddingParams = rightPadding.layoutParams
            rightPaddingParams.height = measuredHeight
            rightPaddingParams.width = measuredWidth / 2 - horizontalSelector.paddingEnd
            rightPadding.layoutParams = rightPaddingParams
            // Laid out within a parent's measure (a wrap_content pager's pages), the new sizes wait for another layout.
            post { requestLayout() }
            invalidate()
        }
    }

    /**
     * The last value requested. It serves as the old value while the picker is not shown, when the
     * scroll position is not read.
     */
    private var preRenderedValue = 0

    fun setValue(value: Int, notify: Boolean = true) {
        val oldValue = if (!this.isShown) preRenderedValue else getCurrentValue()
        preRenderedValue = value

        // An unchanged value skips the scroll.
        if (value == oldValue) return

        // Posted to the selector so the scroll runs after it; values above maxValue are dropped at
        // that point.
        horizontalSelector.post {
            if (value > horizontalSelector.maxValue) {
                return@post
            }

            // callbackEnabled follows notify only around the smoothScrollTo call and is set back
            // to true right after it.
            scroller.callbackEnabled = notify
            // Inverse of getCurrentValue: with gapDistance 24 and 5 values per gap, value 30
            // scrolls to 30 * 24 / 5 = 144 px.
            scroller.smoothScrollTo(
                    (value * (horizontalSelector.gapDistance / horizontalSelector.getValuesInOneGap()))
                            .roundToInt(),
                    0)

            scroller.callbackEnabled = true
        }
    }

    open fun getCurrentValue(): Int {
        // Scroll offset measured in gaps, times the values per gap: scrollX 48 with gapDistance 24
        // is 2 gaps, which gives 10.
        return (scroller.scrollX.toFloat() / horizontalSelector.gapDistance * horizontalSelector.getValuesInOneGap()).roundToInt()
    }

    private fun initChildViews() {
        scroller.isHorizontalScrollBarEnabled = false
        // Spacers on both sides let either end of the selector scroll to the center.
        val wrapper = LinearLayout(context).apply {
            addView(leftPadding)
            addView(horizontalSelector)
            addView(rightPadding)
        }

        scroller.removeAllViews()

        scroller.addView(wrapper)
        this.addView(scroller)
    }

}
