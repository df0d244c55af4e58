/*
 * Contract for swipe behaviours: reports maximum travel and which holders may swipe, draws each
 * frame at an offset, and reacts on release.
 */
package net.pellania.androidclient.ui.view.itemtouchhelper

import android.graphics.Canvas

import androidx.recyclerview.widget.RecyclerView

interface ItemTouchSwipeDelegate {

    fun getMaxDistance(): Int

    fun canSwipe(holder: RecyclerView.ViewHolder): Boolean

    fun onUnselect(viewHolderPosition: Int, distance: Float)

    fun drawOnSwipe(recyclerView: RecyclerView, holder: RecyclerView.ViewHolder, canvas: Canvas, distance: Float)
}
