/*
 * Gives the class-keyed dependency map that findComponentDependenciesProvider lookups read.
 */
package net.pellania.common.dagger

interface HasComponentDependencies {
    val dependencies: Map<Class<out ComponentDependencies>, ComponentDependencies>
}
