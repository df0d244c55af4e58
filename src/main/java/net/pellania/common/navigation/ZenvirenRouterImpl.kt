package net.pellania.common.navigation

import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * Cicerone's router with the one extra command of [ZenvirenRouter]; everything else is Router's own.
 */
class ZenvirenRouterImpl : Router(), ZenvirenRouter {

    override fun newRootScreenOrUpdate(screen: FragmentScreen, action: Any?) {
        executeCommands(NewRootScreenOrUpdate(screen, action))
    }
}
