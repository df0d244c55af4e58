/*
 * Gives Fragments and Contexts access to the login flow component. Both functions ask
 * componentsHolder() for an entry keyed by LoginFlowComponent::class.java. The lambda they pass
 * builds the component with the LoginFlowDependencies looked up through
 * findComponentDependenciesProvider.
 */
package net.pellania.loginflow.di

import android.content.Context
import androidx.fragment.app.Fragment
import net.pellania.common.dagger.componentsHolder
import net.pellania.common.dagger.findComponentDependenciesProvider
import net.pellania.loginflow.LoginFlowDependencies

fun Fragment.component(): LoginFlowComponent {
    // The result is cast to LoginFlowComponent, so any other object stored under this key causes a
    // ClassCastException here.
    return componentsHolder().getOrCreate(LoginFlowComponent::class.java) {
        val deps = findComponentDependenciesProvider()
            .get(LoginFlowDependencies::class.java) as LoginFlowDependencies
        DaggerLoginFlowComponent.builder()
            .dependencies(deps)
            .build()
    } as LoginFlowComponent
}

/**
 * This body is identical to the Fragment version, so a change to one of them should be made in
 * both.
 */
fun Context.component(): LoginFlowComponent {
    return componentsHolder().getOrCreate(LoginFlowComponent::class.java) {
        val deps = findComponentDependenciesProvider()
            .get(LoginFlowDependencies::class.java) as LoginFlowDependencies
        DaggerLoginFlowComponent.builder()
            .dependencies(deps)
            .build()
    } as LoginFlowComponent
}
