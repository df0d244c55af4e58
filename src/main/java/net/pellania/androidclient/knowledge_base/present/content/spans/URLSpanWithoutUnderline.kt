/*
 * URL span that keeps the link behavior but only sets the link color. Because the base styling is
 * skipped, the text has no underline.
 */
package net.pellania.androidclient.knowledge_base.present.content.spans

import android.text.TextPaint
import android.text.style.URLSpan

class URLSpanWithoutUnderline(url: String) : URLSpan(url) {

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
    }
}
