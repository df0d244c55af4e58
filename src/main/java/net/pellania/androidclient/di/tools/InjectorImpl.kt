/*
 * Builds the app-wide Dagger graph from the application context and holds the per-account
 * component holder and the single-type components holder that the Injector contract requires.
 */
package net.pellania.androidclient.di.tools

import android.content.Context
import net.pellania.androidclient.di.app.AppComponent
import net.pellania.androidclient.di.app.DaggerAppComponent
import net.pellania.androidclient.di.user.UserComponentsHolder
import net.pellania.common.dagger.Injector
import net.pellania.common.dagger.SingleTypeComponentsHolder

class InjectorImpl(private val appContext: Context): Injector {

    val appComponent by lazy { createAppComponent() }

    private fun createAppComponent(): AppComponent {
        return DaggerAppComponent.builder()
            .appContext(appContext)
            .injector(this)
            .build()
    }

    /**
     * Passing appComponent here reads the lazy value, so the app component is built while this
     * injector is constructed.
     */
    val userComponents = UserComponentsHolder(
        injector = this,
        appComponent = appComponent
    )

    override val componentsHolder = SingleTypeComponentsHolder()
}
