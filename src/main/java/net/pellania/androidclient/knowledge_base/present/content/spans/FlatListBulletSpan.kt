package net.pellania.androidclient.knowledge_base.present.content.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import androidx.annotation.ColorInt

/**
 * Bullet of a flat list item at a nesting level. Like [FlatListNumericSpan], each level after the
 * first moves the item two leadWidths to the right. The marker changes with the level: level 1 a
 * filled circle, level 2 a ring drawn with half of strokeWidth, level 3 a filled square, then the
 * sequence repeats. The bullet's radius is strokeWidth.
 */
class FlatListBulletSpan(
    private val leadWidth: Int,
    private val strokeWidth: Int,
    @ColorInt private val color: Int,
    private val level: Int
) : LeadingMarginSpan {

    private val indent: Int get() = leadWidth * 2 * (level.coerceAtLeast(1) - 1)

    override fun getLeadingMargin(first: Boolean): Int = indent + strokeWidth * 2 + leadWidth

    override fun drawLeadingMargin(
        c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        // Only the first line of the item gets the marker.
        if ((text as Spanned).getSpanStart(this) != start) return

        val oldStyle = p.style
        val oldColor = p.color
        val oldStroke = p.strokeWidth
        p.color = color

        val radius = strokeWidth.toFloat()
        val centerX = x + dir * (indent + radius)
        val centerY = baseline + (p.ascent() + p.descent()) / 2f

        when ((level.coerceAtLeast(1) - 1) % 3) {
            0 -> {
                p.style = Paint.Style.FILL
                c.drawCircle(centerX, centerY, radius, p)
            }
            1 -> {
                p.style = Paint.Style.STROKE
                p.strokeWidth = strokeWidth / 2f
                c.drawCircle(centerX, centerY, radius - p.strokeWidth / 2f, p)
            }
            else -> {
                p.style = Paint.Style.FILL
                c.drawRect(centerX - radius, centerY - radius, centerX + radius, centerY + radius, p)
            }
        }

        p.style = oldStyle
        p.color = oldColor
        p.strokeWidth = oldStroke
    }
}
