/*
 * Leading-margin span for numbered list items. It reserves room for the index text plus
 * indentation that grows with the nesting level. The index is drawn once, on the first line of the
 * span.
 */
package net.pellania.androidclient.knowledge_base.present.content.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.TextPaint
import android.text.style.LeadingMarginSpan
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class FlatListNumericSpan(private val leadWidth: Int, private val indexText: String, private val level : Int) : LeadingMarginSpan {

    private val textPaint: Paint
    private val textWidth: Float
    private val longestNumberWidth: Float

    init {
        // This paint only measures the index width. Drawing uses the paint passed to
        // drawLeadingMargin.
        textPaint = TextPaint().apply {
            textSize = ResourceUtils.dimensionF(R.dimen.text_16)
        }
        textWidth = textPaint.measureText(indexText)

        longestNumberWidth = textPaint.measureText("4")
    }

    /**
     * The margin is textWidth + leadWidth * (2 * (level - 1) + 1). Example: textWidth 20,
     * leadWidth 10, level 2 gives 20 + 20 + 10 = 50.
     */
    override fun getLeadingMargin(first: Boolean): Int =
        (textWidth + leadWidth * 2 * (level - 1) + leadWidth).toInt()

    override fun drawLeadingMargin(
        c: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout
    ) {
        // Wrapped lines of the same item get the margin but no number.
        if ((text as Spanned).getSpanStart(this) == start) {
            // отступ для уровня вложенности
            val xMovedTo = (leadWidth * 2 * (level-1) * dir).toFloat()
            // The x position is the level offset scaled by dir. It does not use the x parameter.
            c.drawText(indexText, xMovedTo, baseline.toFloat(), paint)
        }
    }
}
