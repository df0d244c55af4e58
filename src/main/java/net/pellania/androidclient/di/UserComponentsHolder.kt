/*
 * Creates a UserComponent per user id through the ComponentsHolder base, and releases its
 * resources when the base destroys it.
 */
package net.pellania.androidclient.di

import kotlinx.coroutines.cancel

class UserComponentsHolder(
    private val injector: Injector,
    private val appComponent: AppComponent,
    private val domainComponentProvider: (Int) -> DomainComponent) : ComponentsHolder<Int, UserComponent>() {

    override fun onCreateComponent(key: Int): UserComponent {
        return DaggerUserComponent.builder()
            .userId(key)
            .appComponent(appComponent)
            .domainComponent(domainComponentProvider(key))
            .injector(injector)
            .build()
    }

    /**
     * Cancels running work first and then closes storage, so the database is closed last.
     */
    override fun onDestroy(component: UserComponent) {
        component.coroutineScope().cancel()
        component.syncRepository().cancel()
        component.dirManager().close()
        component.dataBase().close()
    }
}
