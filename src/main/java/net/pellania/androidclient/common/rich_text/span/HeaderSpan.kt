/*
 * Makes header text one and a half times larger and bold by delegating to an inner
 * RelativeSizeSpan and StyleSpan.
 */
package net.pellania.androidclient.common.rich_text.span

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan

class HeaderSpan : MetricAffectingSpan() {
    private val relativeSizeSpan = RelativeSizeSpan(1.5f)
    private val boldSpan = StyleSpan(Typeface.BOLD)

    override fun updateDrawState(tp: TextPaint) {
        relativeSizeSpan.updateDrawState(tp)
        boldSpan.updateDrawState(tp)
    }

    /**
     * Measuring applies the same size and weight, so line metrics match the drawn text.
     */
    override fun updateMeasureState(tp: TextPaint) {
        relativeSizeSpan.updateDrawState(tp)
        boldSpan.updateDrawState(tp)
    }
}
