/*
 * Sets the monospace typeface both when text is measured and when it is drawn, so widths and line
 * breaks match the painted glyphs.
 */
package net.pellania.androidclient.knowledge_base.present.content.spans

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

open class MonospaceSpan : MetricAffectingSpan() {

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.typeface = Typeface.MONOSPACE
    }

    override fun updateDrawState(tp: TextPaint) {
        tp.typeface = Typeface.MONOSPACE
    }
}
