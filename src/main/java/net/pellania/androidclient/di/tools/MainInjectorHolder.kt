/*
 * Narrows the inherited injector property to the concrete InjectorImpl type.
 */
package net.pellania.androidclient.di.tools

import net.pellania.common.dagger.InjectorHolder

interface MainInjectorHolder: InjectorHolder {

    override val injector: InjectorImpl
}
