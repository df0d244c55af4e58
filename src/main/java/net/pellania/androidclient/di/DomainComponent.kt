/*
 * Dagger component for one server base URL, layered on AppComponent, exposing that URL and a
 * DownloadHelper scoped to it.
 */
package net.pellania.androidclient.di

import dagger.BindsInstance
import dagger.Component
import net.pellania.androidclient.helpers.DownloadHelper

@DomainScope
@Component(
    dependencies = [AppComponent::class],
    modules = [
        DomainModule::class
    ]
)
interface DomainComponent {

    @BaseUrl
    fun baseUrl(): String

    fun downloadHelper(): DownloadHelper

    @Component.Builder
    interface Builder {

        fun appComponent(appComponent: AppComponent): Builder

        @BindsInstance
        fun baseUrl(@BaseUrl baseUrl: String): Builder

        fun build(): DomainComponent
    }
}
