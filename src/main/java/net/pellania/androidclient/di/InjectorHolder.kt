/*
 * Exposes an Injector so holders can reach the dependency graph.
 */
package net.pellania.androidclient.di

interface InjectorHolder {

    val injector: Injector
}
