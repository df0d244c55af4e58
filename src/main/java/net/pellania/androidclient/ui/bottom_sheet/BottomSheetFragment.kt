package net.pellania.androidclient.ui.bottom_sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.common.R

/**
 * A fragment shown as a bottom sheet over the screen below it: the subclass's view sits in a
 * CoordinatorLayout with a BottomSheetBehavior, a tap on the background or back slides it away, and
 * once hidden the fragment is taken off its back stack by [disposeFragment].
 */
abstract class BottomSheetFragment : BaseFragmentNd() {

    /**
     * True while the sheet is meant to stay hidden (a subclass that asks before closing sets it);
     * onStart then keeps it hidden instead of expanding it.
     */
    protected var hideOnStart: Boolean = false

    private var sheetView: View? = null

    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN && !hideOnStart) {
                disposeFragment()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    /**
     * The sheet's own view; it is put into the container given here.
     */
    abstract fun onCreateBottomSheetView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val coordinator = inflater.inflate(R.layout.bottom_sheet_container, container, false) as CoordinatorLayout
        coordinator.findViewById<View>(R.id.backgroundView)?.setOnClickListener { closeFragment() }
        val sheet = onCreateBottomSheetView(inflater, coordinator, savedInstanceState)
        val params = sheet.layoutParams as? CoordinatorLayout.LayoutParams
            ?: CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (params.behavior !is BottomSheetBehavior<*>) {
            params.behavior = BottomSheetBehavior<View>()
        }
        coordinator.addView(sheet, params)
        sheetView = sheet
        behavior()?.apply {
            isHideable = true
            skipCollapsed = true
            addBottomSheetCallback(sheetCallback)
        }
        return coordinator
    }

    override fun onStart() {
        super.onStart()
        behavior()?.state = if (hideOnStart) BottomSheetBehavior.STATE_HIDDEN else BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onDestroyView() {
        behavior()?.removeBottomSheetCallback(sheetCallback)
        sheetView = null
        super.onDestroyView()
    }

    /**
     * Slides the sheet away; [disposeFragment] follows once it is hidden.
     */
    open fun closeFragment() {
        val behavior = behavior()
        if (behavior == null || behavior.state == BottomSheetBehavior.STATE_HIDDEN || !isResumed) {
            disposeFragment()
        } else {
            behavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Takes the fragment off its manager's back stack: the entry is named by the tag it was added
     * under. When a screen was opened above the sheet meanwhile (a menu choice opens one as the
     * sheet slides away), only the sheet is removed, so that screen stays.
     */
    open fun disposeFragment() {
        if (isAdded && !parentFragmentManager.isStateSaved) {
            val fm = parentFragmentManager
            val name = tag ?: generateTag()
            val count = fm.backStackEntryCount
            if (count > 0 && fm.getBackStackEntryAt(count - 1).name != name) {
                fm.beginTransaction().remove(this).commit()
            } else {
                fm.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        closeFragment()
        return true
    }

    private fun behavior(): BottomSheetBehavior<View>? {
        val params = sheetView?.layoutParams as? CoordinatorLayout.LayoutParams ?: return null
        @Suppress("UNCHECKED_CAST")
        return params.behavior as? BottomSheetBehavior<View>
    }
}
