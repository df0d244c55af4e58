/*
 * A clickable text range that passes its stored data to a Consumer and draws no underline.
 */
package net.pellania.androidclient.common.rich_text.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import net.pellania.common.Consumer

class ClickableSpanWithoutUnderLine<T>(
    private val clickListener: Consumer<T>,
    private val data: T
) : ClickableSpan() {

    override fun onClick(widget: View) {
        clickListener.accept(data)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // This is set after super, so the default link color is kept.
        ds.isUnderlineText = false
    }
}
