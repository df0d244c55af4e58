/*
 * Creates one Cicerone around a ZenvirenRouterImpl for the app scope, then hands out its navigator
 * holder and a logging wrapper around its router.
 */
package net.pellania.androidclient.di.app

import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder

import dagger.Module
import dagger.Provides

import net.pellania.common.dagger.AppScope
import net.pellania.common.logiing.Logger
import net.pellania.common.navigation.ZenvirenRouter
import net.pellania.common.navigation.ZenvirenRouterImpl

@Module
class NavigationModule {

    /**
     * Unscoped, so each injection gets a new ZenvirenRouterLogger, but every wrapper forwards to
     * the router of the same single Cicerone.
     */
    @Provides
    fun provideRouter(cicerone: Cicerone<ZenvirenRouterImpl>, logger: Logger): ZenvirenRouter {
        return ZenvirenRouterLogger(cicerone.router, logger)
    }

    @Provides
    fun provideNavigatorHolder(cicerone: Cicerone<ZenvirenRouterImpl>): NavigatorHolder {
        return cicerone.getNavigatorHolder()
    }

    @Provides
    @AppScope
    fun provideCicerone(): Cicerone<ZenvirenRouterImpl> = Cicerone.create(ZenvirenRouterImpl())
}
