package net.pellania.androidclient.utils.span

import android.text.style.ClickableSpan
import android.view.View

import net.pellania.androidclient.ui.view.OnLinkClickedListener

/**
 * A link in a comment or form text: a click hands the link's url to [linkClickedListener], which
 * decides how it opens (browser, mail, phone, form, knowledge base).
 */
open class CommentTextLinkSpan(
    val url: String,
    private val linkClickedListener: OnLinkClickedListener
) : ClickableSpan() {
    override fun onClick(widget: View) {
        linkClickedListener.onLinkClicked(url)
    }
}
