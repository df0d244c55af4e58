/*
 * A horizontal scroll view that passes each new left scroll offset to one optional Consumer. The
 * listener is set by setScrollListener; a later call replaces the earlier one, and passing null
 * stops notifications. Vertical offsets and the old offsets are not passed to the listener.
 */
package net.pellania.androidclient.newdesign.CatalogItemSelection

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

import net.pellania.common.Consumer

class ListenableHorizontalScrollView : HorizontalScrollView {

    private var scrollListener: Consumer<Int>? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The listener gets the new left offset, and it is notified before the superclass handler
        // runs.
        scrollListener?.accept(l)
        super.onScrollChanged(l, t, oldl, oldt)
    }

    fun setScrollListener(scrollListener: Consumer<Int>?) {
        this.scrollListener = scrollListener
    }

}
