/*
 * Lays items out horizontally left to right, smooth-scrolls at a fixed time per inch and lays out
 * one view width of extra items beyond each edge.
 */
package net.pellania.calendar.ui

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class HorizontalCalendarLayoutManager(context: Context, private val recyclerView: RecyclerView) :
    LinearLayoutManager(context, HORIZONTAL, false) {
    companion object {
        private const val MILLISECONDS_PER_INCH = 100f // bigger = slower
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        val linearSmoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            // At 480 dpi this gives 100 / 480 ≈ 0.21 ms per pixel, so a 1080-pixel scroll lasts
            // roughly 225 ms.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // return value (smaller = faster)
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        }
        linearSmoothScroller.run {
            targetPosition = position
            startSmoothScroll(this)
        }
    }

    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        // Reads the width of the view given to the constructor; a width of zero adds no extra
        // space.
        val extraSpace = recyclerView.width
        extraLayoutSpace[0] = extraSpace
        extraLayoutSpace[1] = extraSpace
    }
}
