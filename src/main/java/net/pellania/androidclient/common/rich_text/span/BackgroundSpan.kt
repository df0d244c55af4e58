package net.pellania.androidclient.common.rich_text.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.TextPaint
import android.text.style.LeadingMarginSpan
import android.text.style.LineBackgroundSpan
import android.text.style.MetricAffectingSpan
import net.pellania.androidclient.utils.ResourceUtils

/**
 * A block of text (code, quote) with a background of its own and an indent. [maxAmountOfLines] is
 * the line limit of the text it is shown in (-1 for none); [endOfSpan] is where the block ends in
 * the plain text, set once the markup's closing tag has been read (-1 until then).
 */
abstract class BackgroundSpan(protected val maxAmountOfLines: Int) : MetricAffectingSpan(), LineBackgroundSpan, LeadingMarginSpan {

    @JvmField
    protected var endOfSpan: Int = -1

    fun setEndOfSpan(end: Int) {
        endOfSpan = end
    }

    override fun updateMeasureState(textPaint: TextPaint) {}

    override fun updateDrawState(tp: TextPaint) {}

    override fun getLeadingMargin(first: Boolean): Int = ResourceUtils.dpToPx(8)

    override fun drawLeadingMargin(
        c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {}

    override fun drawBackground(
        c: Canvas, p: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, lnum: Int
    ) {}
}
