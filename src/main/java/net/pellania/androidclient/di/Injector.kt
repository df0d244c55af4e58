/*
 * Root of the object graph. AppComponent is built lazily with a reference back to this injector.
 * Domain components are keyed by the base URL looked up for a user id, so users on the same base
 * URL share one DomainComponent.
 */
package net.pellania.androidclient.di

import android.content.Context

class Injector(private val appContext: Context) {

    val appComponent: AppComponent by lazy { createAppComponent() }
    /**
     * Reading appComponent here triggers its lazy build during Injector construction, before
     * userComponents is assigned.
     */
    private val domainComponents = DomainComponentsHolder(appComponent)
    val userComponents = UserComponentsHolder(this, appComponent, ::getOrCreateDomainComponent)

    fun getOrCreateDomainComponent(userId: Int): DomainComponent {
        val baseUrl = appComponent.urlProvider().getBaseUrl(userId)
        return domainComponents.getOrCreate(baseUrl)
    }

    private fun createAppComponent() = DaggerAppComponent.builder()
        .appContext(appContext)
        .injector(this)
        .build()
}
