/*
 * Tells AsyncListDiffer which rows match: files by fileId, captions by name, and never a file with
 * a caption.
 */
package net.pellania.androidclient.newdesign.library.library_list

import androidx.recyclerview.widget.DiffUtil

class LibraryEntryDiffCallback : DiffUtil.ItemCallback<LibraryEntry>() {

    override fun areItemsTheSame(oldItem: LibraryEntry, newItem: LibraryEntry): Boolean {
        return if (oldItem is LibraryEntry.File && newItem is LibraryEntry.File) {
            oldItem.fileId == newItem.fileId
        } else if (oldItem is LibraryEntry.Caption && newItem is LibraryEntry.Caption) {
            oldItem.name == newItem.name
        } else {
            false
        }
    }

    /**
     * Uses data-class equality, so a change in any field, hasPreview included, rebinds the row.
     */
    override fun areContentsTheSame(oldItem: LibraryEntry, newItem: LibraryEntry): Boolean {
        return oldItem == newItem
    }

}
