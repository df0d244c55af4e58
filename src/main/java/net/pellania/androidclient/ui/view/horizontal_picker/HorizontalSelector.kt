/*
 * Draws a minute ruler with a tick every gapDistance pixels, each tick worth getValuesInOneGap
 * minutes, and a taller labelled tick every linesInBetween + 1 ticks. Its measured width covers
 * minValue to maxValue at that scale plus side padding. The enclosing picker scrolls across that
 * width and reads the offset back as a value. Labels come from textConverter when it is set, and
 * from the rounded number otherwise.
 */
package net.pellania.androidclient.ui.view.horizontal_picker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.roundToInt

import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class HorizontalSelector @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    companion object {
        const val HEIGHT_RATIO = 0.8f
    }

    // minutes
    var minValue = 0

    var textConverter: ((Float) -> String)? = null

    // minutes
    var maxValue = 1439

    /**
     * Fraction of the height kept for labels above the ticks; a label's baseline sits textSize
     * above this line.
     */
    val startHeightRatio = 0.2f

    // px
    var gapDistance = ResourceUtils.dimensionPixelSize(R.dimen.dp_24)
        set(value) {
            field = value
            invalidate()
        }

    // width
    var lineWidth = ResourceUtils.dimensionPixelSize(R.dimen.horizontal_scroll_bar_width)

    // minutes
    var lineInterval = 15f

    /**
     * Number of minor ticks between labelled ticks, which gives linesInBetween + 1 columns per
     * lineInterval.
     */
    var linesInBetween = 2

    // style
    var linePaint = Paint()

    var lineColor = ResourceUtils.getColor(R.color.project_gray)

    /**
     * Sized from linesInBetween during construction. drawLine indexes it by column %
     * (linesInBetween + 1), so its length must stay linesInBetween + 1. Index 0 belongs to the
     * labelled tick.
     */
    var lineHeightRatio: FloatArray = FloatArray(linesInBetween + 1) {
        if (it == 0) {
            0.6f
        } else {
            0.55f
        }
    }

    // style
    var textColor = ResourceUtils.getColor(R.color.text_primary)

    // px
    var textSize = ResourceUtils.dimensionPixelSize(R.dimen.text_16)

    // style
    var textPaint = Paint()

    init {
        // The paints pick up the color, size and width fields only here.
        refresh()
        setPadding(ResourceUtils.dimension(R.dimen.horizontal_picker_padding), 0, ResourceUtils.dimension(R.dimen.horizontal_picker_padding), 0)
    }

    fun getNumOfColumns(): Int {
        // With the defaults: floor(1439 / 15 * 3) = floor(287.8) = 287, so onDraw draws columns 0
        // through 287.
        return floor(((maxValue - minValue) / lineInterval * (linesInBetween + 1))).toInt()
    }

    fun getValuesInOneGap(): Float {
        // Minutes per column, with any fraction dropped: floor(15 / 3) = 5 by default.
        return floor(lineInterval / (linesInBetween + 1))
    }

    override fun onDraw(canvas: Canvas) {
        val numOfColumns = getNumOfColumns()

        for (lineNum in 0..numOfColumns) {
            // Value of the column: with the defaults, column 4 is 20 minutes.
            val currentValue = minValue + lineNum * floor(getValuesInOneGap())
            drawLine(canvas, lineNum)

            // Every third column, that is every 15 minutes by default, gets a label.
            if (lineNum % (linesInBetween + 1) == 0) {
                drawText(canvas, lineNum, currentValue)
            }
        }

        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightModeSize = View.MeasureSpec.getSize(heightMeasureSpec)

        // The width is the minute span in pixels: with gapDistance 24 it is 1439 * 24 / 5 ≈ 6907
        // px, plus padding. The height is taken from the spec.
        setMeasuredDimension((abs(maxValue - minValue) * (gapDistance.toFloat()/getValuesInOneGap())).roundToInt() + paddingLeft + paddingRight , heightModeSize)
    }

    private fun refresh() {
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = textColor
            this.textSize = this@HorizontalSelector.textSize.toFloat()
            this.textAlign = Paint.Align.CENTER
        }

        linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = lineColor
            this.strokeWidth = lineWidth.toFloat()
            this.style = Paint.Style.STROKE
        }
    }

    protected fun drawText(canvas: Canvas?, columnNum: Int, value: Float) {
        var text = textConverter?.invoke(value) ?: value.roundToInt().toString()

        // The text is centered on the tick's x position.
        canvas?.drawText(text,
                paddingStart + gapDistance * columnNum.toFloat(),
                height * startHeightRatio - textPaint.textSize,
                textPaint)
    }

    protected fun drawLine(canvas: Canvas?, columnNum: Int) {
        // The tick's position within its group selects its height ratio.
        val intervalNum = columnNum % (linesInBetween + 1)
        // Ticks are centered at 0.4 of the height: ratio 0.6 runs from 0.2 to 0.6 of the height,
        // and ratio 0.55 runs from 0.25 to 0.55.
        canvas?.drawLine(
                paddingStart + gapDistance * columnNum.toFloat(),
                floor((height * (1f - startHeightRatio - lineHeightRatio[intervalNum]))),
                paddingStart + columnNum * gapDistance.toFloat(),
                floor(height * lineHeightRatio[intervalNum]),
                linePaint
        )
    }
}
