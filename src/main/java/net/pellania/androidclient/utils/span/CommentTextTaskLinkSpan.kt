/*
 * Makes a run of comment text a clickable task link that passes its task id and optional note id
 * to the listener.
 */
package net.pellania.androidclient.utils.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import net.pellania.androidclient.ui.view.OnTaskLinkClickedListener

class CommentTextTaskLinkSpan(
    private val taskId: Long,
    private val noteId: Long?,
    private val clickListener: OnTaskLinkClickedListener
) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Keeps the styling set by super but removes the underline.
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        clickListener.onLinkClicked(taskId, noteId)
    }
}
