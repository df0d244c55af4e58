/*
 * Slides every visible swipeable row left together and paints the strip exposed at each row's
 * right. The strip repeats a copy of the row's background. Rows implementing TextInfoProvider also
 * get their text drawn into that strip through an offscreen bitmap. Release does nothing.
 */
package net.pellania.androidclient.ui.view.itemtouchhelper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.roundToInt

import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.Predicate

class SwipeAllToLeftWithTextDelegate(
    private val maxDistance: Int,
    private val canSwipePredicate: Predicate<RecyclerView.ViewHolder>,
    private val textColorRes: Int,
    private val textSizeRes: Int
) : ItemTouchSwipeDelegate {

    /**
     * Implemented by view holders that want a label in the revealed strip; the baseline is
     * measured from the strip's top.
     */
    interface TextInfoProvider {
        fun getText(): String
        fun getBaseLine(): Float
    }

    private val textPaint = TextPaint().apply {
        color = ResourceUtils.getColor(textColorRes)
        textSize = ResourceUtils.dimension(textSizeRes).toFloat()
    }

    private val backgroundPaint = Paint().apply {
        style = Paint.Style.FILL
    }

    private val paint: Paint = Paint(Paint.FILTER_BITMAP_FLAG)

    override fun getMaxDistance(): Int {
        return maxDistance
    }

    /**
     * The passed holder does not limit the effect: each laid-out child whose holder passes
     * canSwipe gets the same translation and strip.
     */
    override fun drawOnSwipe(recyclerView: RecyclerView, holder: RecyclerView.ViewHolder, canvas: Canvas, distance: Float) {
        val lm = recyclerView.layoutManager!!
        for (i in 0 until lm.childCount) {
            lm.getChildAt(i)?.also { view ->
                val vh = recyclerView.getChildViewHolder(view)!!
                if (canSwipe(vh)) {
                    vh.itemView.translationX = distance
                    draw(canvas, vh, distance)
                }
            }
        }
    }

    private fun draw(c: Canvas, vh: RecyclerView.ViewHolder, distance: Float) {
        // Only leftward swipes reveal a strip. Example: right edge 1080 and distance -200 give a
        // strip from x=880 to 1080.
        if (distance >= 0) return
        val itemView = vh.itemView
        val rect = Rect(
            (itemView.right + distance).toInt(),
            itemView.top,
            itemView.right,
            itemView.bottom
        )

        // A row with zero height, or a strip that rounds to no width, draws nothing.
        if (rect.width() <= 0 || rect.height() <= 0) return

        repeatBackground(c, itemView, distance)

        if (vh is TextInfoProvider) {
            drawText(c, vh, vh.getText(), vh.getBaseLine(), rect)
        }
    }

    private fun drawText(c: Canvas, vh: RecyclerView.ViewHolder, text: String, baseLineY: Float, rect: Rect) {
        val itemView = vh.itemView
        // Text fades with the row's own alpha, scaled from 0..1 to 0..255.
        textPaint.alpha = (itemView.alpha * 255).roundToInt()
        // Drawing into a bitmap the strip's size and placing it into the strip clips the text to
        // the revealed area, with x=0 at the strip's left edge.
        val bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawText(text, 0f, baseLineY, textPaint)
        c.drawBitmap(bitmap, null, rect, paint)
    }

    private fun drawBackground(c: Canvas, itemView: View, rect: Rect, colorInt: Int) {
        backgroundPaint.color = colorInt
        backgroundPaint.alpha = (Color.alpha(colorInt) * itemView.alpha).roundToInt()
        c.drawRect(rect, backgroundPaint)
    }

    private fun repeatBackground(c: Canvas, itemView: View, dX: Float) {
        // The background is copied and mutated so setting bounds on it leaves the row's own
        // drawable unchanged.
        itemView.background?.also { drawable ->
            drawable.constantState?.newDrawable()?.mutate()?.also { bg ->
                bg.setBounds(
                    itemView.right + dX.toInt(),
                    itemView.top,
                    itemView.right,
                    itemView.bottom
                )
                bg.draw(c)
            }
        }
    }

    override fun canSwipe(holder: RecyclerView.ViewHolder): Boolean {
        return canSwipePredicate.test(holder)
    }

    override fun onUnselect(viewHolderPosition: Int, distance: Float) {

    }
}
