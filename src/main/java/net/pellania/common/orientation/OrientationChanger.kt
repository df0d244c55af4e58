/*
 * Sets the activity's requested screen orientation from whichever fragment currently sits in one
 * container view. After start installs a hierarchy listener on the container, each child view
 * added or removed triggers a lookup of that container's fragment and maps its Orientation marker
 * to an orientation constant. A fragment without a marker, or an empty container, leaves
 * orientation unspecified.
 */
package net.pellania.common.orientation

import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import net.pellania.common.R

class OrientationChanger(
    private val activity: FragmentActivity,
    @IdRes fragmentContainerId: Int,
) {
    private val fragmentManager = activity.supportFragmentManager
    /**
     * Resolved once at construction, so the activity's content must already hold a ViewGroup with
     * this id, or construction throws.
     */
    private val fragmentContainerView: ViewGroup = activity.findViewById(fragmentContainerId)
    private val onHierarchyChangeListener = object : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View?, child: View?) {
            onHierarchyChanged()
        }

        override fun onChildViewRemoved(parent: View?, child: View?) {
            onHierarchyChanged()
        }
    }

    fun start() {
        // This replaces any listener already on the container, and nothing is applied until the
        // first child change.
        fragmentContainerView.setOnHierarchyChangeListener(onHierarchyChangeListener)
    }

    private fun onHierarchyChanged() {
        val topFragment = getTopFragment(fragmentManager, fragmentContainerView.id)

        val newOrientation = if (topFragment is Orientation) {
            when (topFragment) {
                is Orientation.Portrait -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                is Orientation.PhonePortrait -> {
                    // PhonePortrait locks portrait only off tablets, so on a tablet the fragment
                    // may rotate freely.
                    if (fragmentContainerView.context.isTablet()) {
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    } else {
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
            }
        } else {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }

        // Skipping an equal value avoids reassigning the orientation on every child change.
        if (newOrientation != activity.requestedOrientation) {
            activity.requestedOrientation = newOrientation
        }
    }

    private fun Context.isTablet(): Boolean {
        return resources.getBoolean(R.bool.isTablet)
    }

    private fun getTopFragment(fragmentManager: FragmentManager, containerId: Int): Fragment? {
        return fragmentManager.findFragmentById(containerId)
    }
}
