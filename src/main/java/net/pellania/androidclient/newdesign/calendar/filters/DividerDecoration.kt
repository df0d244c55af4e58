/*
 * Draws a drawable divider along the bottom edge of RecyclerView rows. onDraw picks the horizontal
 * span, inside the padding when clipToPadding is set and across the full width otherwise. It then
 * asks drawDivider to place the drawable at each matching row's decorated bottom.
 */
package net.pellania.androidclient.newdesign.calendar.filters

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

/**
 * viewType -1 draws after every row; any other value limits dividers to rows of that type.
 * toPosition -1 likewise; any other value draws only under the row at that adapter position.
 * dividerHeight, when given, replaces the drawable's own height.
 */
class DividerDecoration(
    private val divider: Drawable = ResourceUtils.getDrawable(R.drawable.divider_task_list),
    private val viewType: Int = -1,
    private val leftMargin: Int = 0,
    private val dividerHeight: Int? = null,
    private val toPosition: Int = -1
) : RecyclerView.ItemDecoration() {

    /**
     * Reused on every draw call so that no Rect is allocated per frame.
     */
    private val bounds = Rect()

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null) return

        // The save/restore pair keeps the padding clip from leaking into later drawing on this
        // canvas.
        c.save()

        val left: Int
        val right: Int

        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            c.clipRect(
                left,
                parent.paddingTop,
                right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }

        // The loop stops before the last attached child, so the bottom visible row never gets a
        // divider.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val viewHolder = parent.getChildViewHolder(child)
            if ((viewType == -1 || viewHolder.itemViewType == viewType)
                && (toPosition == -1 || viewHolder.adapterPosition == toPosition)) {
                drawDivider(c, parent, left, right, child)
            }
        }

        c.restore()
    }

    private fun drawDivider(
        c: Canvas,
        parent: RecyclerView,
        left: Int,
        right: Int,
        child: View
    ) {
        parent.getDecoratedBoundsWithMargins(child, bounds)

        // Adding translationY keeps the divider attached to rows that are moving in an animation.
        val bottom = bounds.bottom + child.translationY.roundToInt()
        // Example: bottom 200 with a height of 2 gives top 198, so the divider covers the last
        // pixels of the row's slot.
        val top = bottom - (dividerHeight ?: divider.intrinsicHeight)
        divider.setBounds(left + leftMargin, top, right, bottom)
        divider.draw(c)
    }
}
