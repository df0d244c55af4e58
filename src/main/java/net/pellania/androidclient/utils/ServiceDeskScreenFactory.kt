package net.pellania.androidclient.utils

import com.github.terrakok.cicerone.Screen
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey
import net.pellania.common.navigation.ActionScreen
import net.pellania.common.navigation.ScreenUtils

/**
 * The support chat as a router screen: for an account (its chat) or, with none, anonymously.
 */
class ServiceDeskScreenFactory(
    private val ac: AccountController,
    private val broadcaster: Broadcaster
) {
    fun create(accountKey: AccountKey?, cc: CacheController?): Screen =
        ActionScreen(ScreenUtils.generateKey("ServiceDeskScreen")) { activity ->
            ServiceDeskUtils.launchServiceDesk(activity, accountKey, ac, cc, broadcaster)
        }
}
