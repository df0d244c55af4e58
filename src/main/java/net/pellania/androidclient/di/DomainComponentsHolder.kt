/*
 * Builds one DomainComponent per base URL string, all depending on the same AppComponent.
 */
package net.pellania.androidclient.di

class DomainComponentsHolder(private val appComponent: AppComponent): ComponentsHolder<String, DomainComponent>() {

    override fun onCreateComponent(key: String): DomainComponent {
        return DaggerDomainComponent.builder()
            .baseUrl(key)
            .appComponent(appComponent)
            .build()
    }
}
