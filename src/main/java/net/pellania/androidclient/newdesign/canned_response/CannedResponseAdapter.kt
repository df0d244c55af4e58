/*
 * Shows canned responses and their groups in one RecyclerView, backed by two parallel lists: the
 * row data and the styled text for each position. The row's type picks the group or the response
 * layout, and each holder gets the click callback that fits its kind. updateItems diffs the old
 * rows against the new ones, swaps both lists, then dispatches the changes so that only the
 * altered rows rebind.
 */
package net.pellania.androidclient.newdesign.canned_response

import android.text.Spannable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.R

class CannedResponseAdapter(
        cannedResponseGroups: List<CannedResponse>,
        spannableList: List<Spannable>,
        private val onChooseCannedResponseClick: (Int) -> Unit,
        private val onOpenMoreIconClick: (Int, ImageView, ImageView) -> Unit
) : RecyclerView.Adapter<CannedResponseViewHolder>() {
    private var cannedResponseGroup = listOf<CannedResponse>()
    /**
     * Indexed by the same positions as cannedResponseGroup; if this list is shorter,
     * onBindViewHolder throws IndexOutOfBoundsException.
     */
    private var cannedResponseSpanned = listOf<Spannable>()

    init {
        cannedResponseGroup = cannedResponseGroups
        cannedResponseSpanned = spannableList
    }

    /**
     * Only type 0 maps to the group layout; any other value, for example 2, is shown as a single
     * response.
     */
    override fun getItemViewType(position: Int): Int =
            if (cannedResponseGroup[position].type == 0) CANNED_RESPONSE_GROUP else CANNED_RESPONSE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CannedResponseViewHolder {
        return if (viewType == CANNED_RESPONSE) {
            CannedResponseItemViewHolder(
                    LayoutInflater
                            .from(parent.context)
                            .inflate(R.layout.item_response_responselist, parent, false),
                    onChooseCannedResponseClick)
        } else {
            CannedResponseGroupViewHolder(
                    LayoutInflater
                            .from(parent.context)
                            .inflate(R.layout.item_response_grouplist, parent, false),
                    onOpenMoreIconClick)
        }
    }

    /**
     * The group holder also receives the row data, while the response holder gets only its styled
     * text.
     */
    override fun onBindViewHolder(holder: CannedResponseViewHolder, position: Int) {
        if (holder is CannedResponseGroupViewHolder) {
            holder.onBind(cannedResponseGroup[position], cannedResponseSpanned[position])
        } else if(holder is CannedResponseItemViewHolder) {
            holder.onBind(cannedResponseSpanned[position])
        }
    }

    override fun getItemCount(): Int = cannedResponseGroup.size

    fun updateItems(newItems: List<CannedResponse>, newItemsSpanned: List<Spannable>) {
        // The diff has to be computed against the old list before it is replaced, and dispatching
        // after the swap makes the rebinds read the new lists.
        val result = DiffUtil.calculateDiff(ItemCallback(cannedResponseGroup, newItems))
        cannedResponseGroup = newItems
        cannedResponseSpanned = newItemsSpanned
        result.dispatchUpdatesTo(this)
    }

    companion object {
        private const val CANNED_RESPONSE_GROUP = 0
        private const val CANNED_RESPONSE = 1
    }
}

private val RecyclerView.ViewHolder.context get() = this.itemView.context
