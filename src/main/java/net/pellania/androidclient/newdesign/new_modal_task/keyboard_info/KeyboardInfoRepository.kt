/*
 * Keeps the latest keyboard measurement and a remembered typical height per orientation.
 * setKeyboardInfo, fed by KeyboardInfoProvider, may update the portrait or landscape default and
 * then emits the reading through a BehaviorSubject. lastKeyboardHeight, isShown and the observable
 * all read that subject, so new subscribers get the latest value at once.
 */
package net.pellania.androidclient.newdesign.new_modal_task.keyboard_info

import android.content.Context
import android.content.res.Configuration

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import net.pellania.androidclient.R
import net.pellania.androidclient.common._L
import net.pellania.androidclient.utils.ResourceUtils

class KeyboardInfoRepository {
    private var defaultPortraitHeight = minKeyboardHeight
    private var defaultLandscapeHeight = minLandscapeKeyboardHeight
    private val heightSubject = BehaviorSubject.create<KeyboardInfo>()
    fun setKeyboardInfo(height: Int, orientation: Int) {
        // A zero height (keyboard hidden) is still emitted but never overwrites a default. A
        // default changes only when the height exceeds that orientation's minimum, so an undefined
        // orientation updates neither.
        if (height != 0) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT && height > minKeyboardHeight) defaultPortraitHeight =
                height else if (orientation == Configuration.ORIENTATION_LANDSCAPE && height > minLandscapeKeyboardHeight) defaultLandscapeHeight =
                height
        }
        _L.d(
            TAG,
            "setKeyboardInfo, height: %s, orientation: %s, defaultPortraitHeight: %s, defaultLandscapeHeight: %s",
            height,
            orientation,
            defaultPortraitHeight,
            defaultLandscapeHeight
        )
        heightSubject.onNext(KeyboardInfo(height, orientation))
    }

    /**
     * Returns 0 before any reading has been set.
     */
    val lastKeyboardHeight: Int get() = if (heightSubject.value != null) heightSubject.value!!.height else 0

    fun getKeyboardHeightObservable(): Observable<KeyboardInfo> {
        return heightSubject
    }

    fun getDefaultKeyboardHeight(orientation: Int): Int {
        // Any orientation other than portrait, including undefined, gets the landscape default.
        return if (orientation == Configuration.ORIENTATION_PORTRAIT) defaultPortraitHeight else defaultLandscapeHeight
    }

    fun getDefaultKeyboardHeight(context: Context): Int {
        return getDefaultKeyboardHeight(context.resources.configuration.orientation)
    }

    val isShown: Boolean get() = if (heightSubject.value != null) heightSubject.value!!.height > 0 else false

    companion object {
        private val TAG = KeyboardInfoRepository::class.java.simpleName
        /**
         * Read once when the companion is initialized, and also used as the starting defaults.
         */
        private val minKeyboardHeight =
            ResourceUtils.dimension(R.dimen.min_keyboard_height_portrait)
        private val minLandscapeKeyboardHeight =
            ResourceUtils.dimension(R.dimen.min_keyboard_height_landscape)
    }
}
