/*
 * Gives every item in a RecyclerView a space on all four sides, with the left and right sides
 * always equal. Without a SpaceMultiplier, all sides use itemSpace unchanged. With one, each side
 * is itemSpace scaled by a factor that the multiplier returns for the view's adapter position.
 */
package net.pellania.androidclient.newdesign.adapters.decorations

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(
        val itemSpace: Int,
        private val itemSpaceMultiplier: SpaceMultiplier? = null
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
    ) {
        val topSpace: Int
        val bottomSpace: Int
        val sideSpace: Int
        // Each side is itemSpace times the factor, cut toward zero by toInt: with itemSpace 16, a
        // factor of 0.5f gives 8 and 1.3f gives 20 (from 20.8). The position passed in is
        // RecyclerView.NO_POSITION (-1) when the view has no adapter position yet.
        if (itemSpaceMultiplier != null) {
            topSpace =
                    (itemSpace * itemSpaceMultiplier.getTopSpaceMultiplier(
                            parent.getChildAdapterPosition(
                                    view
                            )
                    )).toInt()
            bottomSpace =
                    (itemSpace * itemSpaceMultiplier.getBottomSpaceMultiplier(
                            parent.getChildAdapterPosition(
                                    view
                            )
                    )).toInt()
            sideSpace =
                    (itemSpace * itemSpaceMultiplier.getSideSpaceMultiplier(
                            parent.getChildAdapterPosition(
                                    view
                            )
                    )).toInt()
        } else {
            topSpace = itemSpace
            bottomSpace = itemSpace
            sideSpace = itemSpace
        }
        outRect.top = topSpace
        outRect.bottom = bottomSpace
        // Left and right both take sideSpace, so horizontal spacing is symmetric.
        outRect.right = sideSpace
        outRect.left = sideSpace
    }

    /**
     * Implementations return per-position scale factors, not pixel values.
     */
    interface SpaceMultiplier {
        fun getTopSpaceMultiplier(adapterPosition: Int): Float
        fun getBottomSpaceMultiplier(adapterPosition: Int): Float
        fun getSideSpaceMultiplier(adapterPosition: Int): Float
    }
}
