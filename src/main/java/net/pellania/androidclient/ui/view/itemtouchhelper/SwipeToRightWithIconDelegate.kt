/*
 * Handles a rightward reply swipe on a single row: the row is translated, a copy of its background
 * fills the gap at its left, and an icon fades in as it slides. Releasing beyond maxIconDistance
 * passes the adapter position to replyListener.
 */
package net.pellania.androidclient.ui.view.itemtouchhelper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView

import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.Predicate
import net.pellania.resources.R

class SwipeToRightWithIconDelegate @JvmOverloads constructor(
    private val replyListener: Consumer<Int>,
    private val maxDistance: Int,
    private val canReplyPredicate: Predicate<Int>,
    private val iconRes: Int,
    private val maxIconDistance: Int,
    private val compatibleAdapter: Class<*>? = null
) : ItemTouchSwipeDelegate {

    interface IconMarginProvider {
        fun getIconMargin(): Int
    }

    /**
     * Loaded once at construction; the non-null assertion throws if the resource yields no bitmap.
     */
    private val iconBitmap: Bitmap = ResourceUtils.getBitmapFromDrawable(iconRes)!!

    private val paint: Paint = Paint(Paint.FILTER_BITMAP_FLAG)

    override fun getMaxDistance(): Int {
        return maxDistance
    }

    override fun drawOnSwipe(recyclerView: RecyclerView, holder: RecyclerView.ViewHolder, canvas: Canvas, distance: Float) {
        holder.itemView.translationX = distance
        val v = holder.itemView
        drawBackground(canvas, v, distance)
        drawReplyIcon(canvas, holder, distance)
    }

    override fun canSwipe(holder: RecyclerView.ViewHolder): Boolean {
        // A null compatibleAdapter accepts holders from any adapter; the predicate receives the
        // binding adapter position.
        return (compatibleAdapter == null || compatibleAdapter.isInstance(holder.bindingAdapter))
                && canReplyPredicate.test(holder.bindingAdapterPosition)
    }

    override fun onUnselect(viewHolderPosition: Int, distance: Float) {
        // The reply threshold is maxIconDistance, not maxDistance, so it fires once the icon is
        // fully shown.
        if (distance > maxIconDistance) {
            replyListener.accept(viewHolderPosition)
        }
    }

    private fun drawReplyIcon(c: Canvas, viewHolder: RecyclerView.ViewHolder, distance: Float) {
        if (viewHolder !is IconMarginProvider) return

        // Alpha ramps linearly: maxIconDistance 100 and distance 40 give alpha 102, and anything
        // past 100 gives 255.
        if (distance > maxIconDistance) paint.alpha = 255 else paint.alpha = (255 * distance / maxIconDistance).toInt()
        // The icon's x follows the distance up to maxIconDistance, then stays put, offset left by
        // ICON_SIDE; holders without IconMarginProvider get no icon.
        c.drawBitmap(
            iconBitmap,
            (if (distance > maxIconDistance) maxIconDistance.toFloat() else distance) - ICON_SIDE,
            (viewHolder.itemView.top + viewHolder.getIconMargin()).toFloat(),
            paint
        )
    }

    private fun drawBackground(c: Canvas, itemView: View, dX: Float) {
        itemView.background?.also { drawable ->
            drawable.constantState?.newDrawable()?.mutate()?.also { bg ->
                bg.setBounds(0, itemView.top, dX.toInt() + 1, itemView.bottom)
                bg.draw(c)
            }
        }
    }

    companion object {
        private val ICON_SIDE = ResourceUtils.dimension(R.dimen.dp_24)
    }
}
