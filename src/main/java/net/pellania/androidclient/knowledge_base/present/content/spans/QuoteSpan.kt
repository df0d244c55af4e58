package net.pellania.androidclient.knowledge_base.present.content.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan
import androidx.annotation.ColorInt

/**
 * Quote block: a vertical bar of stripeWidth in color along every line of the quote, followed by
 * gapWidth before the text. Lines of one quote join into one continuous bar.
 */
class QuoteSpan(
    @ColorInt private val color: Int,
    private val stripeWidth: Int,
    private val gapWidth: Int
) : LeadingMarginSpan {

    override fun getLeadingMargin(first: Boolean): Int = stripeWidth + gapWidth

    override fun drawLeadingMargin(
        c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        val oldStyle = p.style
        val oldColor = p.color
        p.style = Paint.Style.FILL
        p.color = color

        val edge = x + dir * stripeWidth
        c.drawRect(
            minOf(x, edge).toFloat(), top.toFloat(),
            maxOf(x, edge).toFloat(), bottom.toFloat(), p
        )

        p.style = oldStyle
        p.color = oldColor
    }
}
