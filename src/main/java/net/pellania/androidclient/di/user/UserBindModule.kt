/*
 * Lets the per-account graph satisfy nine local store interfaces with the one CacheController
 * binding. Each @Binds method only aliases a type, so CacheController must implement every
 * returned interface or Dagger rejects the graph.
 */
package net.pellania.androidclient.di.user

import dagger.Binds
import dagger.Module
import net.pellania.androidclient.network.syncV2.rep.CatalogLocalStore
import net.pellania.androidclient.network.syncV2.rep.FavoritesLocalStore
import net.pellania.androidclient.network.syncV2.rep.OrganizationLocalStore
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore
import net.pellania.androidclient.network.syncV2.rep.ProfileLocalStore
import net.pellania.androidclient.network.syncV2.rep.ProjectFormLocalStore
import net.pellania.androidclient.network.syncV2.rep.PushNoteLocalStore
import net.pellania.androidclient.network.syncV2.rep.SyncEventLocalStore
import net.pellania.androidclient.network.syncV2.rep.TaskLocalStore
import net.pellania.androidclient.service.CacheController

@Module
abstract class UserBindModule {

    /**
     * A request for any of these store types resolves to the CacheController binding, so whether
     * they share one object depends on how CacheController itself is scoped or provided.
     */
    @Binds
    abstract fun bindCatalogLocalStore(
        cacheController: CacheController
    ): CatalogLocalStore



    @Binds
    abstract fun bindFavoritesLocalStore(
        cacheController: CacheController
    ): FavoritesLocalStore



    @Binds
    abstract fun bindOrganizationLocalStore(
        cacheController: CacheController
    ): OrganizationLocalStore



    @Binds
    abstract fun bindPersonLocalStore(
        cacheController: CacheController
    ): PersonLocalStore



    @Binds
    abstract fun bindProfileLocalStore(
        cacheController: CacheController
    ): ProfileLocalStore



    @Binds
    abstract fun bindProjectFormLocalStore(
        cacheController: CacheController
    ): ProjectFormLocalStore



    @Binds
    abstract fun bindPushNoteLocalStore(
        cacheController: CacheController
    ): PushNoteLocalStore



    @Binds
    abstract fun bindSyncEventLocalStore(
        cacheController: CacheController
    ): SyncEventLocalStore



    /**
     * UserComponent.cc() exposes the same CacheController directly.
     */
    @Binds
    abstract fun bindTaskLocalStore(
        cacheController: CacheController
    ): TaskLocalStore
}
