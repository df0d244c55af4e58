/*
 * Collects bottom sheet settings fluently and applies them in build to the behavior already
 * attached to the view. Setters only store values and return the builder; nothing touches the view
 * until build.
 */
package net.pellania.androidclient.ui

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import io.reactivex.functions.BiFunction
import net.pellania.androidclient.newdesign.remind.BlockingBottomSheetLayoutBehavior

class BottomSheetBuilder<V : View>(val view: V) {

    private var state: Int = BottomSheetBehavior.STATE_HIDDEN

    private var peekHeight: Int = 0

    private var isHideable: Boolean = true

    /**
     * No setter changes this, so build always turns collapsed skipping on.
     */
    private var skipCollapsed: Boolean = true

    private var bottomSheetCallback: BottomSheetCallback? = null

    /**
     * When set, build uses the blocking behavior with this id instead of the plain one.
     */
    private var interceptId: Int? = null

    fun setState(state: Int): BottomSheetBuilder<V> {
        this.state = state
        return this
    }

    fun setPeekHeight(peekHeight: Int): BottomSheetBuilder<V> {
        this.peekHeight = peekHeight
        return this
    }

    fun setHideable(isHideable: Boolean): BottomSheetBuilder<V> {
        this.isHideable = isHideable
        return this
    }

    fun setInterceptId(interceptId: Int) : BottomSheetBuilder<V> {
        this.interceptId = interceptId
        return this
    }

    /**
     * Each call replaces any callback stored before; slide events are ignored and only state
     * changes reach the given function.
     */
    fun setOnStateChangedCallback(callback: BiFunction<View, Int, Unit>): BottomSheetBuilder<V> {
        bottomSheetCallback = object : BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                callback.apply(bottomSheet, newState)
            }
        }
        return this
    }

    fun build(): BottomSheetBehavior<V> {

        val behavior = if (interceptId != null)
            // Requires the view's behavior to be the blocking class, or the cast inside from
            // fails.
            BlockingBottomSheetLayoutBehavior.from(view, interceptId!!)
        else
            BottomSheetBehavior.from(view)


        if (bottomSheetCallback != null) {
            behavior.addBottomSheetCallback(bottomSheetCallback!!)
        }

        // The callback is added before state is assigned, and hideable is set before state, so the
        // default STATE_HIDDEN can be accepted.
        behavior.run {
            isHideable = this@BottomSheetBuilder.isHideable
            skipCollapsed = this@BottomSheetBuilder.skipCollapsed
            state = this@BottomSheetBuilder.state
        }

        return behavior
    }
}
