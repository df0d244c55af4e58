/*
 * Draws rounded background boxes behind every RoundedBackSpan in the text, then lets the normal
 * text drawing paint the glyphs on top. onDraw shifts the canvas by the total padding so that
 * layout coordinates line up with the view. For each span, drawRoundedSpan sets up one shared
 * GradientDrawable with fill, stroke and corner radii, then sends it to the single-line or
 * multi-line path. onDrawRoundedBack sizes the drawable from the line baseline and the paint's
 * font metrics. Because one drawable serves every span, each setting must be made again before
 * each draw.
 */
package net.pellania.androidclient.knowledge_base.present.content

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spanned
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import net.pellania.androidclient.knowledge_base.present.content.spans.RoundedBackSpan
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class ContentTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Shared by every span and every line. If the resource is not a GradientDrawable,
     * drawRoundedSpan returns and no backgrounds appear.
     */
    private val backDrawable = ResourceUtils.getDrawable(R.drawable.bg_text)

    override fun onDraw(c: Canvas) {
        val text = text

        if (text is Spanned && layout != null) {
            val dx = totalPaddingLeft.toFloat()
            val dy = totalPaddingTop.toFloat()

            // The translation is undone in finally, so an exception while drawing a span cannot
            // leave the canvas shifted for the text drawing that follows.
            val saveCount = c.save()
            c.translate(dx, dy)
            try {
                for (span in text.getSpans(0, text.length, RoundedBackSpan::class.java)) {
                    drawRoundedSpan(text, span, c)
                }
            } finally {
                c.restoreToCount(saveCount)
            }
        }

        // Runs after the backgrounds so the text is painted over them.
        super.onDraw(c)
    }

    private fun drawRoundedSpan(text: Spanned, span: RoundedBackSpan, c: Canvas) {
        // The smart cast holds because backDrawable is a private val. The early return skips all
        // rounded backgrounds when the cast fails.
        if (backDrawable !is GradientDrawable) {
            return
        }

        backDrawable.setColors(intArrayOf(span.color, span.color))

        val outlineColor = span.outlineColor
        val borderWidth = span.borderWidth

        if (borderWidth != null && outlineColor != null) {
            backDrawable.setStroke(borderWidth, outlineColor)
        } else {
            // The stroke must be cleared because the drawable is shared, otherwise the border of
            // an earlier span would carry over to this one.
            backDrawable.setStroke(0, 0)
        }

        val spanStart = text.getSpanStart(span)
        val spanEnd = text.getSpanEnd(span)
        val startLine = layout.getLineForOffset(spanStart)
        val endLine = layout.getLineForOffset(spanEnd)

        // Example: a span over offsets 5..12 that wraps at offset 10 gives startLine 0 and endLine
        // 1, so drawMultipleLines runs.
        if (startLine == endLine) {
            drawSingleLine(spanStart, span, spanEnd, backDrawable, c, startLine)
        } else {
            drawMultipleLines(backDrawable, span, spanStart, startLine, c, endLine, spanEnd)
        }
    }

    private fun drawMultipleLines(backDrawable: GradientDrawable, span: RoundedBackSpan, spanStart: Int, startLine: Int, c: Canvas, endLine: Int, spanEnd: Int) {
        // The first line is rounded only on its left and runs to the right edge of the line.
        // Middle lines are square and cover the whole line. The last line starts at the line's
        // left edge and is rounded only on its right.
        backDrawable.setHorizontalRadii(span.radius, 0f)
        onDrawRoundedBack(
            c,
            startLine,
            layout.getPrimaryHorizontal(spanStart).toInt() - span.horizontalPadding,
            getLineEnd(startLine) + span.horizontalPadding,
            span.verticalPadding
        )
        backDrawable.setHorizontalRadii(0f, 0f)
        for (idx in startLine + 1 until endLine) {
            onDrawRoundedBack(
                c,
                idx,
                getLineStart(idx) - span.horizontalPadding,
                getLineEnd(idx) + span.horizontalPadding,
                span.verticalPadding
            )
        }
        backDrawable.setHorizontalRadii(0f, span.radius)
        onDrawRoundedBack(
            c,
            endLine,
            getLineStart(endLine) - span.horizontalPadding,
            layout.getPrimaryHorizontal(spanEnd).toInt() + span.horizontalPadding,
            span.verticalPadding
        )
    }

    private fun drawSingleLine(spanStart: Int, span: RoundedBackSpan, spanEnd: Int, backDrawable: GradientDrawable, c: Canvas, startLine: Int) {
        backDrawable.setHorizontalRadii(span.radius, span.radius)
        onDrawRoundedBack(
            c,
            startLine,
            layout.getPrimaryHorizontal(spanStart).toInt() - span.horizontalPadding,
            layout.getPrimaryHorizontal(spanEnd).toInt() + span.horizontalPadding,
            span.verticalPadding
        )
    }

    /**
     * The top is baseline + ascent - padding, because ascent is negative. Example: baseline 40,
     * ascent -15, descent 4 and padding 2 give top 23 and bottom 46. The metrics come from the
     * view's paint, not from any span on the line.
     */
    private fun onDrawRoundedBack(c: Canvas, line: Int, left: Int, right: Int, verticalPadding: Int) {
        val fm = paint.fontMetrics
        val baseline = layout.getLineBaseline(line)
        backDrawable.setBounds(left, baseline + fm.ascent.toInt() - verticalPadding, right, baseline + fm.descent.toInt() + verticalPadding)
        backDrawable.draw(c)
    }

    private fun getLineStart(line: Int): Int {
        // line start includes the paragraph's left offset
        return layout.getParagraphLeft(line) + layout.getLineLeft(line).toInt()
    }

    private fun getLineEnd(line: Int): Int {
        return layout.getLineRight(line).toInt()
    }

    /**
     * cornerRadii holds (x, y) pairs for top-left, top-right, bottom-right and bottom-left, so
     * left sets both left corners and right sets both right corners.
     */
    private fun GradientDrawable.setHorizontalRadii(left: Float, right: Float) {
        cornerRadii = floatArrayOf(left, left, right, right, right, right, left, left)
    }
}
