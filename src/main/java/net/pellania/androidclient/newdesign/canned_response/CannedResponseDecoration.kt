/*
 * Pads rows of one chosen view type so that each run of consecutive rows of that type gets
 * outerDivider space above its first row and below its last row. The bottom space is left out when
 * the run ends the list. It rewrites the view's own padding in getItemOffsets and leaves outRect
 * unchanged.
 */
package net.pellania.androidclient.newdesign.canned_response

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CannedResponseDecoration(private val viewType: Int, private val outerDivider: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val holder = parent.getChildViewHolder(view)
        if (holder.itemViewType != viewType) return

        val adapter = parent.adapter ?: return
        val position = parent.getChildAdapterPosition(view).takeIf { it != RecyclerView.NO_POSITION } ?: return

        val needDivider = isPrevTargetView(adapter, position, viewType)
        val needExtraSpace = isNextTargetView(adapter, position, viewType)

        // The top and bottom are set to zero when not needed, so a recycled view doesn't keep
        // padding from an earlier position.
        view.setPadding(view.paddingLeft, if (needDivider) outerDivider else 0, view.paddingEnd, view.paddingBottom)
        // With types [0,1,1,0] and viewType 1, position 1 gets top outerDivider and bottom 0, and
        // position 2 gets top 0 and bottom outerDivider.
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingEnd, if (needExtraSpace) outerDivider else 0)
    }

    private fun isPrevTargetView(adapter: RecyclerView.Adapter<*>, currentPosition: Int, viewType: Int): Boolean {
        return (currentPosition != 0 && adapter.getItemViewType(currentPosition - 1) != viewType) || currentPosition == 0
    }

    private fun isNextTargetView(adapter: RecyclerView.Adapter<*>, currentPosition: Int, viewType: Int): Boolean {
        return currentPosition != adapter.itemCount - 1 && adapter.getItemViewType(currentPosition + 1) != viewType
    }
}
