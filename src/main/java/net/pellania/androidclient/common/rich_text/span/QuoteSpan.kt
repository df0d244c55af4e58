/*
 * Styles quoted text smaller and in the text_h2 color, indented past a rounded stripe on its left
 * edge. getLeadingMargin reserves room for the stripe plus a gap, and drawBackground paints the
 * stripe once per line.
 */
package net.pellania.androidclient.common.rich_text.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint

import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class QuoteSpan : BackgroundSpan(-1) {

    /**
     * The text is also shrunk during measuring, so line heights match what is drawn.
     */
    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.textSize = ResourceUtils.dimensionF(R.dimen.text_12)
    }

    override fun updateDrawState(tp: TextPaint) {
        tp.textSize = ResourceUtils.dimensionF(R.dimen.text_12)
        tp.color = ResourceUtils.getColor(R.color.text_h2)
    }

    /**
     * First and later lines get the same margin: a 5dp stripe plus a 10dp gap, for example 15px at
     * density 1.
     */
    override fun getLeadingMargin(first: Boolean): Int {
        return STRIPE_WIDTH_PX + EXPANDED_MARGIN_PX
    }

    override fun drawBackground(
        c: Canvas,
        p: Paint,
        left: Int,
        right: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        lnum: Int
    ) {
        val style = p.style
        val color = p.color

        p.style = Paint.Style.FILL
        p.color = ResourceUtils.getColor(R.color.bg_3)

        // The stripe is only STRIPE_WIDTH_PX wide and reaches 7px past the line bottom,
        // overlapping the next line.
        val rect = RectF(
            left.toFloat(),
            top.toFloat(),
            left + STRIPE_WIDTH_PX.toFloat(),
            bottom.toFloat() + 7
        )
        c.drawRoundRect(
            rect,
            ResourceUtils.dimensionF(R.dimen.corner_4),
            ResourceUtils.dimensionF(R.dimen.corner_4),
            p
        )

        // Restores the caller's paint style and color.
        p.style = style
        p.color = color
    }

    companion object {
        private val STRIPE_WIDTH_PX: Int = ResourceUtils.dpToPx(5)
        private val EXPANDED_MARGIN_PX: Int = ResourceUtils.dpToPx(10)
    }
}
