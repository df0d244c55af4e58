/*
 * Shows share targets as rows with a title and an image, and hands the tapped entry to a callback
 * supplied by the creator. Items only accumulate through addItems, which refreshes every row. Each
 * view holder receives the same callback and wires it to its row when bound, so a recycled row
 * always reports the entry it currently shows.
 */
package net.pellania.androidclient.ui.share

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.databinding.ItemAppBinding

class BottomSheetRecyclerAdapter(private val onClickCallback: (DialogItemEntity) -> Unit): RecyclerView.Adapter<BottomSheetRecyclerAdapter.ViewHolder>() {

    private val dataSet = mutableListOf<DialogItemEntity>()

    /**
     * Appends to whatever is already held, so repeated calls grow the list rather than replace it.
     */
    fun addItems(items: List<DialogItemEntity>) {
        dataSet.addAll(items)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemAppBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        return ViewHolder(binding, onClickCallback)

    }

    override fun getItemCount() = dataSet.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(dataSet[position])
    }

    class ViewHolder(private val binding: ItemAppBinding, private val onClickCallback: (DialogItemEntity) -> Unit): RecyclerView.ViewHolder(binding.root) {

        fun bind(data: DialogItemEntity) {
            binding.apply {
                tvTitleItemSheet.text = data.name
                imgItemSheet.background = data.drawable
                root.setOnClickListener { onClickCallback(data) }
            }
        }
    }
}
