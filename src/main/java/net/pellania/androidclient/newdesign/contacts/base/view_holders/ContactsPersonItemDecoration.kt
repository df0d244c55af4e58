/*
 * Draws a full-width divider at the top of each partner row that is flagged as first in its list.
 * It runs on each RecyclerView draw pass and walks only the children currently attached. It relies
 * on the Partner view type being bound by ContactsPartnerViewHolder.
 */
package net.pellania.androidclient.newdesign.contacts.base.view_holders

import android.graphics.Canvas
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R
import kotlin.math.roundToInt

class ContactsPersonItemDecoration : RecyclerView.ItemDecoration() {

    // Рисует разделитель над первым партнёром в списке (кроме самого верхнего видимого элемента)
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        parent.layoutManager ?: return

        c.save()

        // i != 0 skips the topmost visible child, so no
        // divider is drawn at the very top of the list.
        for (i in 0 until parent.childCount) {
            val childView = parent.getChildAt(i)
            val holder = parent.getChildViewHolder(childView)

            // The cast below holds only while every holder with the Partner view type is a
            // ContactsPartnerViewHolder.
            if (i != 0 && holder.itemViewType == AbstractContactsEntry.Type.Partner.ordinal) {

                val partnerViewHolder = parent.getChildViewHolder(childView) as ContactsPartnerViewHolder

                if (partnerViewHolder.isFirstInList()) {
                    val divider = ResourceUtils.getDrawable(R.drawable.divider_task_list)
                    val childViewBounds = Rect()
                    parent.getDecoratedBoundsWithMargins(childView, childViewBounds)

                    // Adding translationY keeps the line attached to a row that is mid-animation.
                    // For example, a bounds top of 240 with translationY 12.4 gives a top of 252
                    // and a bottom of 252 plus the drawable's intrinsic height.
                    val top = childViewBounds.top + childView.translationY.roundToInt()
                    val bottom = top + divider.intrinsicHeight

                    divider.setBounds(0, top, parent.width, bottom)
                    divider.draw(c)
                }
            }
        }

        c.restore()
    }
}
