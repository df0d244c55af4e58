/*
 * Code-block span: monospace text with a gap margin and a filled background with rounded corners.
 * drawBackground records each line's start offset, line number and right edge, and widens the
 * range of first and last line numbers. drawLeadingMargin reads those records and fills a
 * rectangle from x to the stored right edge. Only the top corners are rounded on the first line
 * and only the bottom corners on the last. A line is painted only after drawBackground has
 * recorded it.
 */
package net.pellania.androidclient.knowledge_base.present.content.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.Layout
import android.text.style.LeadingMarginSpan
import android.text.style.LineBackgroundSpan
import kotlin.math.max
import kotlin.math.min

class ParagraphCodeSpan(private val backgroundColor: Int,
                        private val gap: Float,
                        private val radius: Float)
    : MonospaceSpan(), LeadingMarginSpan, LineBackgroundSpan {

    //<k = start, v = <line, right>
    private val hack: HashMap<Int, Pair<Int, Int>> = HashMap()

    /**
     * Int.MAX_VALUE and Int.MIN_VALUE mean that no line has been recorded yet. While either is
     * still set, drawLeadingMargin draws nothing.
     */
    private var firstLine: Int = Int.MAX_VALUE
    private var lastLine: Int = Int.MIN_VALUE

    override fun getLeadingMargin(first: Boolean): Int {
        return gap.toInt()
    }

    override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
                                   text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout) {
        if (firstLine != Int.MAX_VALUE && lastLine != Int.MIN_VALUE) {

            // Returns without drawing for a line whose start offset was never recorded.
            val lineRight: Pair<Int, Int> = hack[start] ?: return
            val right = lineRight.second.toFloat()
            val line = lineRight.first
            // The paint is shared with text drawing, so its style and color are restored after the
            // fill.
            val oldStyle = p.style
            val oldColor = p.color

            p.style = Paint.Style.FILL
            p.color = backgroundColor

            val radTop = if (line == firstLine) radius else 0f
            val radBot = if (line == lastLine) radius else 0f

            drawRect(c, p, RectF(x.toFloat(), top.toFloat(), right, bottom.toFloat()), radTop, radBot)

            p.style = oldStyle
            p.color = oldColor
        }
    }

    private fun drawRect(c: Canvas, p: Paint, rect: RectF, topRadius: Float, botRadius: Float) {
        val floats = FloatArray(8, { 0f })

        //top left
        floats[0] = topRadius
        floats[1] = topRadius

        //top right
        floats[2] = topRadius
        floats[3] = topRadius

        //bot right
        floats[4] = botRadius
        floats[5] = botRadius

        //bot left
        floats[6] = botRadius
        floats[7] = botRadius

        val res = Path()
        res.addRoundRect(rect, floats, Path.Direction.CW)

        c.drawPath(res, p)
    }

    override fun drawBackground(canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, lineNumber: Int) {
        // The key is the line start offset, the same value that drawLeadingMargin receives as
        // start for that line.
        hack[start] = Pair(lineNumber, right)

        firstLine = min(lineNumber, firstLine)
        lastLine = max(lineNumber, lastLine)
    }

}
