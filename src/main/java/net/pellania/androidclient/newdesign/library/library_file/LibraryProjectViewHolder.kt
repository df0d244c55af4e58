/*
 * Shows one project as a clickable list row: the name, plus a background tint and contrasting text
 * colour taken from the project's colour string. The click listener is attached once when the
 * holder is created and reads the id stored by the latest bind, so a recycled row reports
 * whichever project it shows now.
 */
package net.pellania.androidclient.newdesign.library.library_file

import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.data.Project
import net.pellania.androidclient.databinding.ItemLibraryProjectBinding
import net.pellania.common.Consumer

class LibraryProjectViewHolder(
    private val binding: ItemLibraryProjectBinding,
    onClickListener: Consumer<Int>?
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Stays -1 until the first bind, so a click before any bind passes -1 to the listener.
     */
    private var projectId = -1

    /**
     * Captured at construction so that rows without a colour can get back the theme's text colours
     * after a coloured project tinted them.
     */
    private val defaultTextColors = binding.libraryItemProjectName.textColors

    init {
        if (onClickListener != null) {
            binding.root.setOnClickListener { onClickListener.accept(projectId) }
        }
    }

    fun bind(project: Project) {
        projectId = project.id
        binding.libraryItemProjectName.text = project.name

        if (project.color != null) {
            val colorInt: Int = Color.parseColor(project.color)
            // mutate() keeps the tint on this row's background instead of sharing it with other
            // views built from the same drawable.
            val wrappedDrawable: Drawable = DrawableCompat.wrap(binding.getRoot().getBackground().mutate())
            DrawableCompat.setTint(wrappedDrawable, colorInt)

            val luminance = ColorUtils.calculateLuminance(colorInt)
            // For example, yellow "#FFFF00" has a luminance near 0.93 and gets black text, while
            // navy "#000080" is near 0.02 and gets white.
            binding.libraryItemProjectName.setTextColor(if (luminance>0.5) Color.BLACK else Color.WHITE)
        } else {
            val wrappedDrawable: Drawable = DrawableCompat.wrap(binding.getRoot().getBackground().mutate())
            // Clearing the tint stops a recycled row from keeping the previous project's colour.
            DrawableCompat.setTintList(wrappedDrawable, null)
            binding.libraryItemProjectName.setTextColor(defaultTextColors)
        }
    }
}
