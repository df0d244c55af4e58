/*
 * Context.componentsHolder() uses this injector's holder, else retries via applicationContext.
 */
package net.pellania.common.dagger

interface InjectorHolder {
    val injector: Injector
}
