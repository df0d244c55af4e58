package net.pellania.androidclient.common.rich_text.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

/**
 * The number of an ordered list item ("1.", "2.", ...), drawn in the margin of the item's first
 * line; [gapWidth] is the space between the number and the text.
 */
class NumericSpanRichText(private val gapWidth: Int, var order: Int) : LeadingMarginSpan {

    private val label: String get() = "$order."

    /** Renumbers the item when the items above it change. */
    fun updateIndexText(index: Int) {
        order = index
    }

    override fun getLeadingMargin(first: Boolean): Int = gapWidth * 3

    override fun drawLeadingMargin(
        c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        if (text !is Spanned || text.getSpanStart(this) != start) return
        val style = p.style
        p.style = Paint.Style.FILL
        val width = p.measureText(label)
        val xPos = if (dir > 0) x + gapWidth * 3 - gapWidth - width else x - gapWidth * 3 + gapWidth.toFloat()
        c.drawText(label, xPos.toFloat(), baseline.toFloat(), p)
        p.style = style
    }
}
