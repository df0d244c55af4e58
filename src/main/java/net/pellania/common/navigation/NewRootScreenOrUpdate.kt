package net.pellania.common.navigation

import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * Shows [screen] as the new root, unless a fragment under the same key is already there and takes
 * [payload] through [ScreenUpdateReceiver].
 */
data class NewRootScreenOrUpdate(val screen: FragmentScreen, val payload: Any?) : Command

/**
 * A screen that can take a new payload in place of being created again.
 */
interface ScreenUpdateReceiver {
    /**
     * Returns false when this instance cannot serve the update; the screen is then made anew.
     */
    fun onScreenUpdate(payload: Any?): Boolean
}
