/*
 * Measures the soft keyboard height for an activity and pushes each reading into a
 * KeyboardInfoRepository. A zero-width, full-height popup using adjust-resize input mode is shown
 * over the activity's content view, so its window shrinks when the keyboard opens. Every global
 * layout of the popup's container triggers computeKeyboardState, which compares display sizes,
 * window insets and the popup's visible frame. The instance registers itself as a lifecycle
 * observer: ON_CREATE builds and shows the popup, and ON_DESTROY removes the listener and
 * dismisses it. Callers create it only through init and keep no reference.
 */
package net.pellania.androidclient.newdesign.new_modal_task.keyboard_info

import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import kotlin.LazyThreadSafetyMode

import net.pellania.androidclient.R
import net.pellania.androidclient.common._L

class KeyboardInfoProvider private constructor(
    private val activity: AppCompatActivity,
    private val keyboardInfoRepository: KeyboardInfoRepository
) : PopupWindow(activity), LifecycleObserver {
    private var parentView: View? = null
    private lateinit var resizableView: View
    /**
     * Created once, lazily and without synchronization, so onDestroy removes the same listener
     * instance that onCreate added.
     */
    private val globalLayoutListener by lazy(mode = LazyThreadSafetyMode.NONE) {
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                computeKeyboardState()
            }
        }
    }

    init {
        activity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        contentView = View.inflate(activity, R.layout.keyboard_popup_window, null)

        resizableView = contentView.findViewById(R.id.keyResizeContainer)
        // Adjust-resize makes the popup window shrink above the keyboard, and the visible-frame
        // measurement in computeKeyboardState depends on that.
        softInputMode =
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT

        parentView = activity.findViewById(android.R.id.content)
        // Posting defers the setup until the content view has been processed, because
        // showAtLocation needs the parent's window token. If the token is still null at that
        // point, the popup is not shown.
        parentView?.post {
            _L.d(TAG, "onCreate, adding globalLayoutListener to viewTreeObserver")
            resizableView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
            if (!isShowing && parentView?.windowToken != null) {
                //can not use showAtLocation if parent view is not attached to window
                showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        _L.d(TAG, "onDestroy, removing globalLayoutListener from viewTreeObserver")
        // Relies on onCreate having run first, since resizableView is lateinit.
        resizableView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        dismiss()
    }

    private fun computeKeyboardState() {
        // Skips measuring while the root fragment layout is detached, because rootWindowInsets is
        // unavailable then.
        if (!ViewCompat.isAttachedToWindow(activity.findViewById(R.id.activity_root_fragment_layout))) return
        val realSize = Point()
        val size = Point()
        activity.windowManager.defaultDisplay.getRealSize(realSize)
        activity.windowManager.defaultDisplay.getSize(size)
        // Real display height minus usable display height.
        var virtualKeyboardHeight = realSize.y - size.y
        val windowInsets =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.findViewById<View>(R.id.activity_root_fragment_layout)
                    .rootWindowInsets.systemWindowInsetBottom
            } else {
                // Below API 23 this equals virtualKeyboardHeight, so keyboardPresent is always
                // false on those versions.
                virtualKeyboardHeight
            }
        val keyboardPresent = size.y < realSize.y && windowInsets < virtualKeyboardHeight
        // True only when both immersive-sticky and hide-navigation flags are already set, because
        // OR-ing them in then leaves the value unchanged.
        val stableFullScreen = activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION == activity.window.decorView.systemUiVisibility
        val referenceRealSize = if (stableFullScreen || keyboardPresent) realSize else size
        val keyboardRect = Rect()
        contentView.getWindowVisibleDisplayFrame(keyboardRect)
        // Example: realSize.y 2000, size.y 1880 and insets 120 give keyboardPresent false and not
        // full screen, so the reference height is 1880. A visible bottom of 1200 then gives 680,
        // virtualKeyboardHeight is reset to 0, and 680 is reported.
        var keyboardEstimatedHeight = referenceRealSize.y - keyboardRect.bottom
        if (!stableFullScreen || keyboardRect.bottom != size.y) {
            virtualKeyboardHeight = if (keyboardPresent) windowInsets else 0
        }
        keyboardEstimatedHeight -= virtualKeyboardHeight

        // Negative estimates are reported as 0.
        notifyKeyboardHeightChanged((if (keyboardEstimatedHeight >= 0) keyboardEstimatedHeight else 0))
    }

    private fun notifyKeyboardHeightChanged(height: Int) {
        _L.d(TAG, "notifyKeyboardHeightChanged, height: %s", height)
        keyboardInfoRepository.setKeyboardInfo(height, orientation)
    }

    /**
     * Read at each notification, so the reported orientation matches the configuration at the
     * moment of measuring.
     */
    private val orientation: Int get() = activity.resources.configuration.orientation

    companion object {
        private val TAG = KeyboardInfoProvider::class.java.simpleName

        @JvmStatic
        fun init(activity: AppCompatActivity, keyboardInfoRepository: KeyboardInfoRepository) {
            KeyboardInfoProvider(activity, keyboardInfoRepository)
        }
    }
}
