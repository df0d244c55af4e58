/*
 * Draws code in monospace over a rounded background painted one line at a time. Each non-final
 * line gets its own fill, stretched 4px up and right. The line ending at endOfSpan draws one
 * filled, stroked box from the remembered firstLineTop to its bottom, then clears that state.
 */
package net.pellania.androidclient.common.rich_text.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Spanned
import android.text.TextPaint

import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class CodeSpan @JvmOverloads constructor(lines: Int = -1) : BackgroundSpan(lines) {

    /**
     * The typeface is also set while measuring, so widths match the drawn monospace glyphs.
     */
    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.typeface = Typeface.MONOSPACE
    }

    override fun updateDrawState(tp: TextPaint) {
        tp.typeface = Typeface.MONOSPACE
    }

    // top of the first line, so the last line can draw one box over the whole block
    private var firstLineTop: Int = -1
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
        // A span instance keeps its first top until its last line draws, so one instance should
        // mark only one block.
        if (firstLineTop == -1 || (text is Spanned && start <= text.getSpanStart(this))) {
            // The block restarts when none is pending or this line begins at or before the span's
            // start.
            firstLineTop = top
        }

        // With endOfSpan 40, only the line ending at offset 40 closes the block; -1 draws no
        // closing box.
        if (end == endOfSpan && endOfSpan > -1) {
            val rect = RectF(
                left.toFloat(),
                firstLineTop.toFloat(),
                right.toFloat(),
                bottom.toFloat()
            )
            draw(rect, c, p, true)
            // Cleared so the next block starts from its own first line.
            firstLineTop = -1
        } else {
            val offset = 4F
            val rect = RectF(
                left.toFloat(),
                top - offset,
                right + offset,
                bottom.toFloat()
            )
            draw(rect, c, p, false)
        }
    }

    /**
     * The paint's color and style are saved and restored around both fills.
     */
    private fun draw(rect: RectF, c: Canvas, p: Paint, drawStroke: Boolean) {
        val color = p.color
        val style = p.style

        p.style = Paint.Style.FILL
        p.color = ResourceUtils.getColor(R.color.bg_2)
        c.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, p)

        if (drawStroke) {
            p.style = Paint.Style.STROKE
            p.strokeWidth = STROKE_WIDTH
            p.color = ResourceUtils.getColor(R.color.bg_1)
            c.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, p)
        }

        p.color = color
        p.style = style
    }

    companion object {
        private val STROKE_WIDTH: Float = ResourceUtils.dpToPx(0.5F).toFloat()
        private val CORNER_RADIUS: Float = ResourceUtils.dpToPx(4).toFloat()
    }
}
