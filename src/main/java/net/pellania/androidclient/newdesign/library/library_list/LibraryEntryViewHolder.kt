/*
 * Holds the two row views, caption and file, and fills each from the matching LibraryEntry type.
 */
package net.pellania.androidclient.newdesign.library.library_list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.databinding.ItemLibraryCaptionEntryBinding
import net.pellania.androidclient.databinding.ItemLibraryFileEntryBinding

sealed class LibraryEntryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    class CaptionViewHolder(private val binding: ItemLibraryCaptionEntryBinding) :
        LibraryEntryViewHolder(binding.root) {

        fun bind(entry: LibraryEntry.Caption) {
            binding.libraryCaption.text = entry.name
        }

    }

    class FileViewHolder(
        private val binding: ItemLibraryFileEntryBinding,
        clickListener: ((fileId: Long, name: String) -> Unit)?
    ) : LibraryEntryViewHolder(binding.root) {

        /**
         * Updated by every bind so that the single click listener set in init reports the row
         * currently shown; before the first bind it would report 0 and an empty name.
         */
        private var fileId = 0L
        private var fileName = ""

        init {
            // No click handler is attached when the adapter was given no listener.
            clickListener?.let { binding.root.setOnClickListener { clickListener(fileId, fileName) } }
        }

        fun bind(entry: LibraryEntry.File) {
            fileId = entry.fileId
            fileName = entry.name
            binding.libraryItemFileName.text = entry.name
            binding.libraryItemFileAuthor.text = entry.authorName
            binding.libraryItemFileDate.text = entry.date
        }
    }
}
