/*
 * Bottom sheet behavior that leaves drags on one chosen view to that view instead of moving the
 * sheet. A nested scroll whose target id matches interceptId is refused and sets a flag, and while
 * that flag holds, touch interception is refused too.
 */
package net.pellania.androidclient.newdesign.remind

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import net.pellania.androidclient.R

class BlockingBottomSheetLayoutBehavior<V : View> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BottomSheetBehavior<V>(context, attrs) {

    companion object {
        @JvmStatic
        fun <V : View> from(v: V): BlockingBottomSheetLayoutBehavior<V> {
            val behavior = BottomSheetBehavior.from(v)
            // The cast fails with ClassCastException unless the view's behavior is already this
            // class, for example one declared in layout XML.
            return behavior as BlockingBottomSheetLayoutBehavior<V>
        }

        @JvmStatic
        fun <V : View> from(v: V, interceptId: Int): BlockingBottomSheetLayoutBehavior<V> {
            val behavior = from(v)
            // Changes the existing instance attached to the view, so the new id applies to later
            // gestures on it.
            behavior.interceptId = interceptId
            return behavior
        }
    }

    var interceptId: Int = R.id.calendarCustomView

    /**
     * True once a nested scroll starts from the intercept view; read by onInterceptTouchEvent.
     */
    private var isRvTouched: Boolean = false

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        isRvTouched = target.id == interceptId
        return when {
            isRvTouched -> false
            else -> super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
        }
    }

    /**
     * The flag is cleared when a gesture starts, ends or is cancelled, so a gesture that started on
     * the intercept view blocks interception only while that gesture lasts.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_DOWN)
            isRvTouched = false
        // While the flag is set, the parent implementation is not called at all.
        return !isRvTouched && super.onInterceptTouchEvent(parent, child, event)
    }
}
