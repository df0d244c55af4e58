/*
 * A text span that hands its stored value to a consumer when tapped, keeping link colouring but
 * without an underline.
 */
package net.pellania.androidclient.utils.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import net.pellania.androidclient.common.Consumer

class ClickableSpanWithoutUnderLine<T>(
    private val clickListener: Consumer<T>,
    private val data: T,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        clickListener.accept(data)
    }

    override fun updateDrawState(ds: TextPaint) {
        // The superclass turns the underline on, so it is cleared only after this call.
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
