/*
 * Adds spacing around attachment items in a RecyclerView laid out by FlexboxLayoutManager.
 * getItemOffsets skips unbound views, other layout managers and view types other than 1 and 2. For
 * those two view types it hands off to setAttachmentViewHolderOffset, which reads the layout
 * manager's current flex lines. Every such item gets right and bottom spacing, and it gets a left
 * indent only when isFirstItemInLine finds that it starts a flex line.
 */
package net.pellania.androidclient.newdesign.task_case.details

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexLine
import com.google.android.flexbox.FlexboxLayoutManager

import net.pellania.resources.R

class CommentDetailsItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val firstAttachInLineStartMargin =
        context.resources.getDimensionPixelSize(R.dimen.nd_task_comment_w_avatar_common_margin_left)
    private val commonMargin = context.resources.getDimensionPixelSize(R.dimen.dp_16)
    val rect = Rect()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        // A view that is being removed or animated out has no adapter position, so it keeps the
        // offsets it was given.
        if (childAdapterPosition == RecyclerView.NO_POSITION) return

        // Line starts come from flex lines, so any other layout manager gets no offsets from this
        // decoration.
        val layoutManager = (parent.layoutManager as? FlexboxLayoutManager) ?: return
        val adapter = parent.adapter ?: return

        val itemViewType = adapter.getItemViewType(childAdapterPosition)

        if (itemViewType == 1 || itemViewType == 2) {
            setAttachmentViewHolderOffset(childAdapterPosition, layoutManager, outRect)
        }
    }

    private fun setAttachmentViewHolderOffset(
        position: Int,
        layoutManager: FlexboxLayoutManager,
        outRect: Rect
    ) {
        val flexLines = layoutManager.flexLines
        val marginLeft = if (isFirstItemInLine(position, flexLines)) {
            firstAttachInLineStartMargin
        } else {
            0
        }
        // A line-starting item gets (firstAttachInLineStartMargin, 0, 16dp, 16dp) and any other
        // item gets (0, 0, 16dp, 16dp).
        outRect.set(marginLeft, 0, commonMargin, commonMargin)
    }

    /**
     * Returns false on an empty line list, as no line has been laid out yet.
     */
    private fun isFirstItemInLine(position: Int, flexLines: List<FlexLine>): Boolean {
        // Linear scan over the lines laid out so far, matching the position against each line's
        // first index.
        flexLines.forEach {
            if (it.firstIndex == position) {
                return true
            }
        }
        // An item right after the last laid out line starts a new line
        return flexLines.lastOrNull()?.run { firstIndex + itemCount == position } ?: false
    }

}
