package net.pellania.androidclient.knowledge_base.present.content.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.TextPaint
import android.text.style.LeadingMarginSpan
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

/**
 * Ordered list item: draws indexText (such as "2." or "1.3.") on the first line and indents every
 * line by the width of that text plus leadWidth. A nested list's items carry their own span, so
 * their margin adds to the outer item's.
 */
class NumericSpan(private val leadWidth: Int, private val indexText: String) : LeadingMarginSpan {

    private val textWidth: Float = TextPaint().apply {
        textSize = ResourceUtils.dimensionF(R.dimen.text_16)
    }.measureText(indexText)

    override fun getLeadingMargin(first: Boolean): Int = (textWidth + leadWidth).toInt()

    override fun drawLeadingMargin(
        c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        // The number is drawn only where the item starts; wrapped lines keep the margin only.
        if ((text as Spanned).getSpanStart(this) != start) return
        val textX = if (dir > 0) x.toFloat() else x - p.measureText(indexText)
        c.drawText(indexText, textX, baseline.toFloat(), p)
    }
}
