/*
 * Sets the whole RecyclerView's background from the kind of row that sits last in the adapter. A
 * single response gives the canned-response background colour, and a group makes it transparent.
 * This runs inside getItemOffsets, which keeps the default offsets, so the colour is rechecked
 * each time the last row is measured.
 */
package net.pellania.androidclient.newdesign.canned_response

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class CannedResponseBgDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val holder = parent.getChildViewHolder(view)
        val viewType = holder.itemViewType

        val adapter = parent.adapter ?: return
        val position = parent.getChildAdapterPosition(view).takeIf { it != RecyclerView.NO_POSITION } ?: return

        // view type 1 is a single response, 0 is a group
        if (isNextTargetView(adapter, position) && viewType == 1) {
            parent.setBackgroundColor(ResourceUtils.getColor(R.color.canned_response_rv_bg))
        } else if (isNextTargetView(adapter, position) && viewType == 0) {
            parent.setBackgroundColor(ResourceUtils.getColor(R.color.transparent))
        }
    }

    private fun isNextTargetView(adapter: RecyclerView.Adapter<*>, currentPosition: Int): Boolean {
        // True only for the final adapter position, for example position 4 when itemCount is 5.
        return currentPosition == adapter.itemCount - 1
    }
}
