/*
 * Tracks whether the soft keyboard is visible and its last reported height, and remembers one
 * default height per orientation in preferences. It also replays the latest window insets to
 * subscribers. Everything is updated through setKeyboardInfo. defaultKeyboardHeight reads back the
 * stored value for the current orientation.
 */
package net.pellania.androidclient.newdesign.settings

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import androidx.core.view.WindowInsetsCompat
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class KeyboardInfo(private val appContext: Context, sp: SharedPreferences)
{
    companion object
    {
        // These minimums decide which heights get saved, and they are the defaults returned before
        // any height has been saved.
        private val minKeyboardHeight = ResourceUtils.dimension(R.dimen.min_keyboard_height_portrait)
        private val minLandscapeKeyboardHeight = ResourceUtils.dimension(R.dimen.min_keyboard_height_landscape)
    }

    private var keyboardIsVisible: Boolean = false
    var lastKeyboardHeight: Int = 0
        private set

    private var defaultPortraitHeight : Int by SharedPrefDelegate.IntD(sp, "defaultPortraitHeight", minKeyboardHeight)
    private var defaultLandscapeHeight : Int by SharedPrefDelegate.IntD(sp, "defaultLandscapeHeight", minLandscapeKeyboardHeight)

    /**
     * BehaviorSubject gives each new subscriber the last insets at once, and gives nothing until
     * the first setKeyboardInfo call.
     */
    private val windowInsetsSubject = BehaviorSubject.create<WindowInsetsCompat>()
    val windowInsetsObservable: Observable<WindowInsetsCompat>
        get() = windowInsetsSubject

    fun setKeyboardInfo(height: Int, insets: WindowInsetsCompat)
    {
        val currentOrientation = appContext.resources.configuration.orientation
        val isVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        // A height of zero, or one at or below the orientation's minimum, keeps the saved default;
        // e.g. portrait with a minimum of 200 and a height of 150 stores nothing. Orientations
        // other than portrait or landscape also store nothing.
        if (height != 0)
        {
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT && height > minKeyboardHeight)
                defaultPortraitHeight = height
            else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE && height > minLandscapeKeyboardHeight)
                defaultLandscapeHeight = height
        }

        keyboardIsVisible = isVisible
        lastKeyboardHeight = height

        windowInsetsSubject.onNext(insets)
    }

    val defaultKeyboardHeight: Int
        get()
    {
        val currentOrientation = appContext.resources.configuration.orientation
        // Any orientation that is not portrait reads the landscape value.
        return if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
            defaultPortraitHeight
        else defaultLandscapeHeight
    }

    val isShown: Boolean
        get() = keyboardIsVisible

}
