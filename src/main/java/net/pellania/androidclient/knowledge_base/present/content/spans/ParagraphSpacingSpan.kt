/*
 * Adds vertical space to a paragraph span: topSpacing above its first line, bottomSpacing below
 * its last line, and innerSpacing between its lines. chooseHeight runs per line. The first line
 * saves its original font metrics, and later lines rebuild their own from those saved values.
 */
package net.pellania.androidclient.knowledge_base.present.content.spans

import android.graphics.Paint
import android.text.Spanned
import android.text.style.LineHeightSpan

class ParagraphSpacingSpan(
    private val topSpacing: Int,
    private val bottomSpacing: Int,
    private val innerSpacing: Int
) : LineHeightSpan {

    private var originalTop: Int? = null
    private var originalBottom: Int? = null
    private var originalAscent: Int? = null
    private var originalDescent: Int? = null

    override fun chooseHeight(
        text: CharSequence,
        start: Int,
        end: Int,
        spanstartv: Int,
        v: Int,
        fm: Paint.FontMetricsInt
    ) {
        val selfStart = selfStart(start, text, this)
        val selfEnd = selfEnd(end, text, this)
        // A one-line paragraph gets both the top and the bottom spacing.
        if (selfStart && selfEnd) {
            fm.top -= topSpacing
            fm.ascent -= topSpacing
            fm.bottom += bottomSpacing
            fm.descent += bottomSpacing
        } else if (selfStart) {
            originalTop = fm.top
            originalBottom = fm.bottom
            originalAscent = fm.ascent
            originalDescent = fm.descent

            fm.top -= topSpacing
            fm.ascent -= topSpacing

            // The first line's bottom and the next line's top each gain innerSpacing, so the gap
            // between lines is 2 * innerSpacing. Example: 4 gives 8.
            fm.bottom += innerSpacing
            fm.descent += innerSpacing

        } else if (selfEnd) {
            // If no first line has been seen, the originals are null and the metrics stay
            // unchanged.
            originalTop?.let { fm.top = it - innerSpacing }

            originalAscent?.let { fm.ascent = it - innerSpacing }

            originalBottom?.let { fm.bottom = it + bottomSpacing }

            originalDescent?.let { fm.descent = it + bottomSpacing }

        } else {
            // Middle lines take the first line's height with innerSpacing added on each side.
            originalTop?.let { fm.top = it - innerSpacing }

            originalAscent?.let { fm.ascent = it - innerSpacing }

            originalBottom?.let { fm.bottom = it + innerSpacing }

            originalDescent?.let { fm.descent = it + innerSpacing }
        }
    }

    private fun selfStart(start: Int, text: CharSequence, span: Any): Boolean =
        (text as Spanned).getSpanStart(span) == start

    private fun selfEnd(end: Int, text: CharSequence, span: Any): Boolean {
        val spanEnd = (text as Spanned).getSpanEnd(span)
        // Also matches when the span stops one char before the line end. Example: line "abc\n"
        // with start 0 and end 4 matches a span over 0..3.
        return spanEnd == end || spanEnd == end - 1
    }
}
