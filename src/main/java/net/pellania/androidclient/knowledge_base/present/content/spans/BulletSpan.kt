package net.pellania.androidclient.knowledge_base.present.content.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import androidx.annotation.ColorInt

/**
 * Bullet list item: a filled circle of bulletRadius, with gapWidth before it and between it and the
 * text. The circle is drawn only on the first line of the span; wrapped lines keep the margin.
 * Nested items add their own margin on top of the outer item's one.
 */
class BulletSpan(
    private val gapWidth: Int,
    private val bulletRadius: Int,
    @ColorInt private val color: Int
) : LeadingMarginSpan {

    override fun getLeadingMargin(first: Boolean): Int = gapWidth * 2 + bulletRadius * 2

    override fun drawLeadingMargin(
        c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        if ((text as Spanned).getSpanStart(this) != start) return

        // The paint is shared with the text, so its style and colour are restored afterwards.
        val oldStyle = p.style
        val oldColor = p.color
        p.style = Paint.Style.FILL
        p.color = color

        // Centred on the middle of the first line's glyphs (between ascent and descent around the
        // baseline), not on the line box, whose top may hold extra paragraph spacing.
        val centerX = x + dir * (gapWidth + bulletRadius).toFloat()
        val centerY = baseline + (p.ascent() + p.descent()) / 2f
        c.drawCircle(centerX, centerY, bulletRadius.toFloat(), p)

        p.style = oldStyle
        p.color = oldColor
    }
}
