/*
 * Lets DiffUtil match projects by id and count a matched project as unchanged only when equals
 * finds both objects equal.
 */
package net.pellania.androidclient.newdesign.library.library_file

import androidx.recyclerview.widget.DiffUtil
import net.pellania.androidclient.data.Project

class ProjectDiffCallback : DiffUtil.ItemCallback<Project>() {
    override fun areItemsTheSame(oldItem: Project, newItem: Project): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Project, newItem: Project): Boolean {
        return oldItem == newItem
    }
}
