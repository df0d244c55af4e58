/*
 * A bottom sheet behavior that stops the sheet from being dragged while a gesture belongs to the
 * view whose id equals interceptId. When a nested scroll starts from that view, the sheet declines
 * it and sets a flag. The flag makes the sheet stop intercepting touch events for the rest of that
 * gesture.
 */
package net.pellania.androidclient.ui.bottom_sheet

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BlockingBottomSheetLayoutBehavior<V : View> : BottomSheetBehavior<V> {
    var interceptId = 0
    private var isRvTouched = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context) : this(context, null)

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // Each nested scroll start sets the flag again from its own target view.
        isRvTouched = target.id == interceptId
        return if (isRvTouched) false else super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        // The flag is cleared when a gesture starts, ends or is cancelled, so interception is
        // off only while that gesture lasts.
        if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_DOWN) {
            isRvTouched = false
        }
        return if (isRvTouched) false else super.onInterceptTouchEvent(parent, child, event)
    }

    companion object {
        @JvmStatic
        fun <V : View> from(v: V): BlockingBottomSheetLayoutBehavior<V> {
            // Casts the behavior already attached to the view, so the layout must declare this
            // class as its behavior; otherwise a ClassCastException is thrown.
            val behavior = BottomSheetBehavior.from(v)
            return behavior as BlockingBottomSheetLayoutBehavior<V>
        }

        @JvmStatic
        fun <V : View> from(v: V, interceptId: Int): BlockingBottomSheetLayoutBehavior<V> {
            val behavior = from(v)
            behavior.interceptId = interceptId
            return behavior
        }
    }
}
