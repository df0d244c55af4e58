/*
 * Extends AppNavigator for one activity and container: applyCommand intercepts
 * NewRootScreenOrUpdate and ActionScreen commands before the default handling, and
 * setupFragmentTransaction applies an AnimatedFragmentScreen's animations. NewRootScreenOrUpdate
 * first offers the payload to a fragment found under the screen's key, and only otherwise resets
 * the stack.
 */
package net.pellania.common.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.github.terrakok.cicerone.BackTo
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Replace
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * Cicerone's navigator for the activity's container, with the animations of
 * [AnimatedFragmentScreen], [ActionScreen] and the [NewRootScreenOrUpdate] command.
 */
class ZenvirenNavigator(activity: FragmentActivity, containerId: Int) : AppNavigator(activity, containerId) {

    /**
     * Forward and Replace of an ActionScreen only run its open callback, so no fragment
     * transaction is made; every other command goes to AppNavigator.
     */
    override fun applyCommand(command: Command) {
        if (command is NewRootScreenOrUpdate) {
            newRootScreenOrUpdate(command)
        } else if (command is Forward && command.screen is ActionScreen) {
            (command.screen as ActionScreen).open(activity)
        } else if (command is Replace && command.screen is ActionScreen) {
            (command.screen as ActionScreen).open(activity)
        } else {
            super.applyCommand(command)
        }
    }

    private fun newRootScreenOrUpdate(command: NewRootScreenOrUpdate) {
        val existing = fragmentManager.findFragmentByTag(command.screen.screenKey)
        // The fragment must be a ScreenUpdateReceiver, be added and accept the payload; if any
        // check fails, the screen is created again.
        if (existing is ScreenUpdateReceiver && existing.isAdded && existing.onScreenUpdate(command.payload)) {
            return
        }
        // BackTo(null) returns to the root first, so the Replace that follows swaps the root
        // itself.
        super.applyCommand(BackTo(null))
        super.applyCommand(Replace(command.screen))
    }

    override fun setupFragmentTransaction(
        screen: FragmentScreen,
        fragmentTransaction: FragmentTransaction,
        currentFragment: Fragment?,
        nextFragment: Fragment
    ) {
        // Only animated screens set custom animations here.
        if (screen is AnimatedFragmentScreen) {
            fragmentTransaction.setCustomAnimations(screen.enter, screen.exit, screen.popEnter, screen.popExit)
        }
    }
}
