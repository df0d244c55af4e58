/*
 * Collects bottom sheet settings fluently and applies them, in build, to the behavior attached to
 * a view. When an intercept id is set, build expects that behavior to be a
 * BlockingBottomSheetLayoutBehavior and hands it the id; otherwise it uses the plain behavior. The
 * defaults give a hidden, hideable sheet that skips the collapsed state.
 */
package net.pellania.androidclient.ui.bottom_sheet

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import net.pellania.common.BiFunction

class BottomSheetBuilder<V : View>(private val mView: V) {
    private var mBottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    private var mInterceptId: Int? = null
    private var mPeekHeight = 0
    private var mState = BottomSheetBehavior.STATE_HIDDEN
    private var isHideable = true
    private var isSkipCollapsed = true
    val view: V
        get() = mView

    fun setState(state: Int): BottomSheetBuilder<V> {
        mState = state
        return this
    }

    fun setPeekHeight(peekHeight: Int): BottomSheetBuilder<V> {
        mPeekHeight = peekHeight
        return this
    }

    fun setHideable(isHideable: Boolean): BottomSheetBuilder<V> {
        this.isHideable = isHideable
        return this
    }

    fun setInterceptId(interceptId: Int): BottomSheetBuilder<V> {
        mInterceptId = interceptId
        return this
    }

    /**
     * Only state changes reach the callback, and slide events are ignored. Calling this again
     * before build replaces the earlier callback.
     */
    fun setOnStateChangedCallback(callback: BiFunction<View, Int, Unit>): BottomSheetBuilder<V> {
        mBottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                callback.apply(bottomSheet, newState)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }
        return this
    }

    fun build(): BottomSheetBehavior<V> {
        // mInterceptId is a mutable property, so the null check gives no smart cast and !! is
        // needed.
        val bottomSheetBehavior = (if (mInterceptId == null) BottomSheetBehavior.from(view) else BlockingBottomSheetLayoutBehavior.from(view, mInterceptId!!)) as BottomSheetBehavior<V>
        if (mBottomSheetCallback != null) {
            bottomSheetBehavior.addBottomSheetCallback(mBottomSheetCallback!!)
        }
        // isHideable is set before the state, so a hidden state is not refused by the behavior.
        bottomSheetBehavior.isHideable = isHideable
        bottomSheetBehavior.skipCollapsed = isSkipCollapsed
        bottomSheetBehavior.state = mState
        return bottomSheetBehavior
    }
}
