/*
 * Changes one side of a view's margin through setMargin while keeping the other three sides, and
 * defines the integer alpha bounds 0 and 255.
 */
package net.pellania.androidclient.helpers

import android.view.View
import android.view.ViewGroup

object ViewHelper {

    enum class Margin {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM
    }

    const val MIN_INT_ALPHA = 0
    const val MAX_INT_ALPHA = 255

    /**
     * Set Margin by flag for view with MarginLayoutParams.
     * Possible values for the flag are LEFT, RIGHT, TOP, BOTTOM.
     */
    @JvmStatic
    fun setMargin(view: View, flag: Margin, value: Int) {
        val layoutParams = view.layoutParams
        // Views whose layout params are null or not MarginLayoutParams are left unchanged without
        // error.
        if (layoutParams !is ViewGroup.MarginLayoutParams) {
            return
        }

        // Each branch copies the current values of the other three margins. For example, left 4,
        // top 8, right 4, bottom 8 with TOP and 16 gives 4, 16, 4, 8.
        when (flag) {
            Margin.LEFT ->
                layoutParams.setMargins(value, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin)
            Margin.TOP ->
                layoutParams.setMargins(layoutParams.leftMargin, value, layoutParams.rightMargin, layoutParams.bottomMargin)
            Margin.RIGHT ->
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, value, layoutParams.bottomMargin)
            Margin.BOTTOM ->
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, value)
        }
    }

}
