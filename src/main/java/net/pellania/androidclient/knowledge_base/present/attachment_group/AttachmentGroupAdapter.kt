/*
 * Lists KbAttach items in a RecyclerView, using one layout, grid or line, for every row as fixed
 * by isGrid. Each bind hands the recycled row to a fresh AttachDelegate, passing the caller's
 * image loader and a Glide loader for drawable icons. A row click sends the uid of the currently
 * bound item to clickListener. submitList only replaces the items list.
 */
package net.pellania.androidclient.knowledge_base.present.attachment_group

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide

import kotlin.Unit

import net.pellania.androidclient.data.extension
import net.pellania.androidclient.databinding.KbAttachmentGridItemBinding
import net.pellania.androidclient.databinding.KbAttachmentLineItemBinding
import net.pellania.androidclient.knowledge_base.data.KbAttach
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.Consumer

class AttachmentGroupAdapter(
    private val isGrid: Boolean,
    private val loadImage: (ImageView, String) -> Unit,
    private val clickListener: Consumer<String>
) : AdapterBaseNd<KbAttach>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<KbAttach> {
        val inflater = LayoutInflater.from(parent.context)

        // viewType is ignored, and the cast assumes each binding's root is a ViewGroup.
        return FileViewHolder(
            if (isGrid) KbAttachmentGridItemBinding.inflate(
                inflater,
                parent,
                false
            ).root as ViewGroup
            else KbAttachmentLineItemBinding.inflate(
                inflater,
                parent,
                false
            ).root as ViewGroup
        )
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: BaseViewHolder<KbAttach>, position: Int) {
        holder.bind(items[position])
    }

    fun submitList(list: List<KbAttach>) {
        items = list
    }

    private inner class FileViewHolder(itemView: ViewGroup) :
        BaseViewHolder<KbAttach>(itemView) {

        init {
            // The listener is attached once per holder and reads mEntry at click time, so it
            // reports whichever item is bound at that moment. A null entry makes the click do
            // nothing.
            itemView.setOnClickListener {
                if (mEntry != null) {
                    clickListener.accept(mEntry!!.uid)
                }
            }
        }

        override fun bind(entry: KbAttach?) {
            super.bind(entry)
            // super.bind receives the entry even when it is null. The views are then left as they
            // were.
            if (entry == null) return

            val attachLayout = this.itemView as ViewGroup
            attachLayout.let {
                // The delegate is not stored, because its constructor does all the work. The size
                // is widened to Long before ResourceUtils formats it.
                AttachDelegate(
                    it,
                    entry.name,
                    entry.url,
                    ResourceUtils.getFileSize(entry.size.toLong()),
                    loadImage,
                    { iv, r -> Glide.with(iv).load(r).into(iv) },
                    entry.extension(),
                    entry.hasPreviewImg,
                    isGrid
                )
            }
        }
    }
}
