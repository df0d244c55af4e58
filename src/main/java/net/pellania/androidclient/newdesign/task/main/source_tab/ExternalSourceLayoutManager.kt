package net.pellania.androidclient.newdesign.task.main.source_tab

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// stretches the last item so that it reaches the end of the list
class ExternalSourceLayoutManager(context: Context, orientation: Int = LinearLayoutManager.HORIZONTAL, reverseLayout: Boolean = false) : LinearLayoutManager(context, orientation, reverseLayout)
{
    override fun layoutDecoratedWithMargins(child: View, left: Int, top: Int, right: Int, bottom: Int)
    {
        // Only the view at the last adapter position is widened, and only when it ends before the
        // right padding.
        val wid = width
        //нас интересует элемент, который граничит с концом ресайклвью
        if ((child.layoutParams as RecyclerView.LayoutParams).bindingAdapterPosition >= itemCount - 1
            && right < (wid - paddingRight))
        {
            // Example: width 1080, paddingRight 20, right 900 gives an offset of 160, so the view
            // ends at 1060.
            val widthOffsetForLastViewToFillScreen = (wid - paddingRight) - right

            super.layoutDecoratedWithMargins(child, left, top, right + widthOffsetForLastViewToFillScreen, bottom)
            return
        }
        super.layoutDecoratedWithMargins(child, left, top, right, bottom)
    }
}
