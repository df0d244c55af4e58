package net.pellania.androidclient.utils.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import androidx.annotation.ColorInt

/**
 * Draws its text on a rounded background with a one-pixel outline. The paddings widen the
 * background around the text, the margins keep space outside it; all are in pixels.
 */
class RoundBackgroundSpan(
    @ColorInt private val backgroundColor: Int,
    @ColorInt private val strokeColor: Int,
    @ColorInt private val textColor: Int,
    private val cornerRadius: Int
) : ReplacementSpan() {
    var leftPadding = 0f
    var rightPadding = 0f
    var leftMargin = 0f
    var rightMargin = 0f

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return (leftMargin + leftPadding + paint.measureText(text, start, end) + rightPadding + rightMargin).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val textWidth = paint.measureText(text, start, end)
        val rect = RectF(x + leftMargin, top.toFloat(), x + leftMargin + leftPadding + textWidth + rightPadding, bottom.toFloat())
        val oldColor = paint.color
        val oldStyle = paint.style
        paint.style = Paint.Style.FILL
        paint.color = backgroundColor
        canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
        paint.style = Paint.Style.STROKE
        paint.color = strokeColor
        canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
        paint.style = Paint.Style.FILL
        paint.color = textColor
        canvas.drawText(text, start, end, x + leftMargin + leftPadding, y.toFloat(), paint)
        paint.color = oldColor
        paint.style = oldStyle
    }
}
