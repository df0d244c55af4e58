/*
 * RecyclerView adapter for a file's linked projects. It is backed by an AsyncListDiffer that diffs
 * each submitted list against the current one off the main thread and notifies only the changed
 * rows.
 */
package net.pellania.androidclient.newdesign.library.library_file

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView

import net.pellania.androidclient.data.Project
import net.pellania.androidclient.databinding.ItemLibraryProjectBinding
import net.pellania.common.Consumer

class LibraryProjectListAdapter(private val onListClickListener : Consumer<Int>? = null) : RecyclerView.Adapter<LibraryProjectViewHolder>() {

    /**
     * Item count and binding both read the differ's currentList, which changes only once a diff
     * completes, so they stay consistent with the notified rows.
     */
    private val mDiffer: AsyncListDiffer<Project> = AsyncListDiffer(this, ProjectDiffCallback())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryProjectViewHolder {
        return LibraryProjectViewHolder(
            ItemLibraryProjectBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            onListClickListener
        )
    }

    override fun getItemCount(): Int {
        return mDiffer.currentList.size
    }

    override fun onBindViewHolder(holder: LibraryProjectViewHolder, position: Int) {
        holder.bind(mDiffer.currentList[position])
    }

    /**
     * The differ ignores a resubmission of the same list instance, so a changed list must be a new
     * instance.
     */
    fun submitList(projects : List<Project>){
        mDiffer.submitList(projects)
    }
}
