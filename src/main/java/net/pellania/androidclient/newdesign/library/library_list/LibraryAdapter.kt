/*
 * Shows caption headers and file rows in one RecyclerView, with the current list held by an
 * AsyncListDiffer rather than by the adapter. Callers hand a whole new list to submitList; the
 * differ compares it with the old one using LibraryEntryDiffCallback, posts the changes to this
 * adapter, then runs commitCallback. getItemViewType picks the row kind from the entry's type,
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder casts the entry to that
 * type, so these three must stay in step.
 */
package net.pellania.androidclient.newdesign.library.library_list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.databinding.ItemLibraryCaptionEntryBinding
import net.pellania.androidclient.databinding.ItemLibraryFileEntryBinding

class LibraryAdapter(
    private val onFileItemClickListener: (
        (fileId: Long, name: String) -> Unit)? = null,
    private val commitCallback: Runnable? = null
) : RecyclerView.Adapter<LibraryEntryViewHolder>() {

    /**
     * Owns the displayed list; getItemCount and getItem both read its currentList, which only
     * changes once a submitted list is committed.
     */
    private val mDiffer: AsyncListDiffer<LibraryEntry>

    init {
        val diffCallback = LibraryEntryDiffCallback()
        mDiffer = AsyncListDiffer(this, diffCallback)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryEntryViewHolder {
        return when (viewType) {
            CAPTION_TYPE -> {
                val bindingCaption = ItemLibraryCaptionEntryBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                LibraryEntryViewHolder.CaptionViewHolder(bindingCaption)
            }

            else -> {
                // Any view type other than CAPTION_TYPE ends up here, so FILE_TYPE needs no branch
                // of its own.
                val bindingFile = ItemLibraryFileEntryBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                LibraryEntryViewHolder.FileViewHolder(bindingFile, onFileItemClickListener)
            }
        }
    }

    override fun getItemCount(): Int {
        return mDiffer.currentList.size
    }

    override fun onBindViewHolder(holder: LibraryEntryViewHolder, position: Int) {
        when (holder) {
            is LibraryEntryViewHolder.FileViewHolder -> {
                // The cast relies on getItemViewType having given this position FILE_TYPE; an
                // entry of another type here would throw ClassCastException.
                val fileItem = getItem(position) as LibraryEntry.File

                holder.bind(fileItem)
            }

            is LibraryEntryViewHolder.CaptionViewHolder -> {
                val captionItem = getItem(position) as LibraryEntry.Caption

                holder.bind(captionItem)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is LibraryEntry.Caption -> CAPTION_TYPE
            is LibraryEntry.File -> FILE_TYPE
        }
    }

    fun submitList(taskListEntries: List<LibraryEntry>) {
        mDiffer.submitList(taskListEntries, commitCallback)
    }

    fun getItem(position: Int): LibraryEntry {
        return mDiffer.currentList[position]
    }

    companion object {
        private const val CAPTION_TYPE = 0
        private const val FILE_TYPE = 1
    }
}
