/*
 * Provides an adapter for a single header row showing a title string. It shows no rows while the
 * title is blank.
 */
package net.pellania.androidclient.newdesign.add_partners_to_org

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import net.pellania.androidclient.databinding.VhTitleBinding
import net.pellania.androidclient.utils.ResourceUtils

class TitleAdapter : RecyclerView.Adapter<TitleAdapter.TitleViewHolder>() {
    /**
     * Every assignment triggers a full refresh, even if the text is unchanged, so the row appears
     * or disappears right away.
     */
    var title: String = ""
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Resolves the resource through ResourceUtils and then goes through the title setter, which
     * refreshes the list.
     */
    fun setTitle(@StringRes resId: Int) {
        title = ResourceUtils.string(resId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
        val binding = VhTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TitleViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) = holder.bind(title)

    /**
     * Whitespace counts as blank, so a title of "  " gives 0 rows and hides the header.
     */
    override fun getItemCount() = if (title.isBlank()) 0 else 1

    class TitleViewHolder(private val binding: VhTitleBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(title: String) = run { binding.title.text = title }
    }
}
