package net.pellania.androidclient.newdesign.canned_response

import androidx.recyclerview.widget.DiffUtil

/**
 * Diff of two lists of canned responses: rows are the same response when their ids match, and
 * unchanged when all their fields (text, count, open state...) match too.
 */
internal class ItemCallback(
    private val oldList: List<CannedResponse>,
    private val newList: List<CannedResponse>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].id == newList[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
