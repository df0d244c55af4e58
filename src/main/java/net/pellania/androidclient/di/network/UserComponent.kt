/*
 * Declares the per-user Dagger component over NetworkModule: the builder takes the user id, base
 * URL and shared app objects, and the accessors expose the repositories, the forms service, the
 * workflow calculator and the CacheController. Because the component is @UserScope, each built
 * component keeps its own set of scoped instances, so two users get separate HTTP clients,
 * counters and repositories.
 */
package net.pellania.androidclient.di.network

import dagger.BindsInstance
import dagger.Component
import net.pellania.androidclient.di.BaseUrl
import net.pellania.androidclient.di.UserId
import net.pellania.androidclient.di.UserScope
import net.pellania.androidclient.helpers.WorkflowCalculator
import net.pellania.androidclient.network.syncV2.rep.ClientPrefs
import net.pellania.androidclient.network.syncV2.rep.PushTokenStore
import net.pellania.androidclient.network.syncV2.rep.SyncRepository
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.data.api.ZenvirenFormsService
import net.pellania.androidclient.newdesign.data.repository.CatalogRepository
import net.pellania.androidclient.newdesign.data.repository.FormRepository
import net.pellania.androidclient.newdesign.data.repository.OrganisationRepository
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.CacheController

@Component(modules = [NetworkModule::class])
@UserScope
interface UserComponent {

    @Component.Builder
    interface Builder {

        fun build(): UserComponent

        @BindsInstance
        fun userId(@UserId userId: Int): Builder

        @BindsInstance
        fun accountController(accountController: AccountController): Builder

        /**
         * The CacheController given here backs all eight local-store bindings in NetworkModule and
         * is the object cc() returns.
         */
        @BindsInstance
        fun cacheController(cc: CacheController): Builder

        @BindsInstance
        fun clientPrefs(clientPrefs: ClientPrefs): Builder

        @BindsInstance
        fun systemInfoProvider(systemInfo: SystemInfo): Builder

        @BindsInstance
        fun baseUrl(@BaseUrl baseUrl: String): Builder

        @BindsInstance
        fun pushTokenStore(pushTokenStore: PushTokenStore): Builder

        @BindsInstance
        fun preferencesManager(preferencesManager: PreferencesManager): Builder

    }

    /**
     * Returns the same CacheController instance that was passed to the builder.
     */
    fun cc(): CacheController

    fun getSyncRepository(): SyncRepository
    fun getFormsRepository(): FormRepository
    fun getCatalogsRepository(): CatalogRepository
    /**
     * Unscoped, so each call builds a new WorkflowCalculator, while the other accessors return
     * this component's single scoped instance.
     */
    fun workflowCalculator(): WorkflowCalculator
    fun getOrganisationRepository(): OrganisationRepository
    fun getFormsService(): ZenvirenFormsService
}
