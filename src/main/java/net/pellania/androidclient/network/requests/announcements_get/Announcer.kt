/*
 * Fetches announcements for one account when needed. It assembles a RestApiFactory and a
 * GetAnnouncementsApiUseCase from app-wide and per-account components. Both are built fresh on
 * every call, and nothing is kept afterwards. JvmStatic lets Java callers invoke it directly on
 * Announcer.
 */
package net.pellania.androidclient.network.requests.announcements_get

import kotlin.jvm.JvmStatic

import net.pellania.androidclient.P
import net.pellania.androidclient.network.api.data.RestApiFactory
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

object Announcer {

    @JvmStatic
    fun getAnnouncementsIfNeeded(accountKey: AccountKey, cc: CacheController) {
        val app = P.getAppComponentStatic()
        // The user component is looked up by accountKey, so the calculator factories passed below
        // belong to that account.
        val user = P.getUserComponentStatic(accountKey)
        val restApiFactory = RestApiFactory(
            accountKey, cc, app.ac(), app.okHttpClient(), app.jf(), app.pm(), app.updateUnreadCountBadgeUseCase(),
            app.broadcaster(), user.taskListCalculatorFactory(), user.taskCalculatorFactory(), app.cookieStore()
        )
        GetAnnouncementsApiUseCase(
            accountKey, cc, app.ac(), app.logoutBus(), restApiFactory, user.formDataCalculatorFactory(),
            user.taskListCalculatorFactory(), app.systemInfo(), app.broadcaster()
        ).getAnnouncementsIfNeeded()
    }
}
