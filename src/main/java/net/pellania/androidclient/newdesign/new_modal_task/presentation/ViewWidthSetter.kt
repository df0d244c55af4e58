package net.pellania.androidclient.newdesign.new_modal_task.presentation

import android.view.View

/**
 * Applies the given width to the view's layout params.
 */
internal class ViewWidthSetter(private val view: View) : (Int) -> Unit {

    /**
     * Height and the other layout params keep their values.
     */
    override fun invoke(width: Int) {
        val layoutParams = view.layoutParams
        layoutParams.width = width
        // Assigning layoutParams again requests a new layout; changing the width field alone does
        // not.
        view.layoutParams = layoutParams
    }
}
