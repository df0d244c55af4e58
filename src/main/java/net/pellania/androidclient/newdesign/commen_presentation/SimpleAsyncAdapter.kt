/*
 * Backs a RecyclerView with a ListAdapter whose diff callback treats items as the same row when
 * their ids match, and as unchanged when equals holds. Holders are built by the supplied factory
 * and filled through bind. The optional function picks each row's view type.
 */
package net.pellania.androidclient.newdesign.commen_presentation

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import net.pellania.common.Function

open class SimpleAsyncAdapter<T : SimpleAsyncAdapter.IdProvider, VH : SimpleAsyncAdapter.BindViewHolder<T>>(
    private val vhFabric: ViewHolderFabric<T, VH>,
    private val viewTypeProvider: Function<T, Int>? = null
) : ListAdapter<T, VH>(

    AsyncDifferConfig
        .Builder(object : DiffUtil.ItemCallback<T>() {

            override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {

                // Identity rests only on id, so an item whose fields change but whose id stays the
                // same is shown as one row rebinding, not as a removal plus an insertion.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {

                // Relies on the item's equals; without a data-class or custom equals this is
                // reference equality, so a fresh but identical copy still counts as changed.
                return oldItem == newItem
            }
        })
        .build()
) {

    interface IdProvider {

        val id: Int
    }

    abstract class BindViewHolder<T : IdProvider>(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun bind(item: T)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            vhFabric.createViewHolder(parent, viewType)


    override fun onBindViewHolder(holder: VH, position: Int) {

        val item = getItem(position)

        holder.bind(item)
    }

    override fun getItemViewType(position: Int): Int {

        val viewType = viewTypeProvider?.apply(getItem(position))

        // With no provider, the RecyclerView default type is used, so every row shares one view
        // type.
        return viewType ?: super.getItemViewType(position)
    }
}
