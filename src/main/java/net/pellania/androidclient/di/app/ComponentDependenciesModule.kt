/*
 * Registers the app component in Dagger's ComponentDependencies map under the
 * LoginFlowDependencies key.
 */
package net.pellania.androidclient.di.app

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import net.pellania.common.dagger.ComponentDependencies
import net.pellania.common.dagger.ComponentDependenciesKey
import net.pellania.loginflow.LoginFlowDependencies

/**
 * The private constructor means this module is never instantiated and holds only abstract
 * bindings.
 */
@Module
abstract class ComponentDependenciesModule private constructor() {

    @Binds
    @IntoMap
    @ComponentDependenciesKey(LoginFlowDependencies::class)
    abstract fun provideLoginFlowDependencies(component: AppComponent): ComponentDependencies
}
