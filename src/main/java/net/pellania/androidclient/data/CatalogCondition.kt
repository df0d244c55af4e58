/*
 * Pairs a set of catalog items with a dependent set and the action linking them.
 */
package net.pellania.androidclient.data

class CatalogCondition(
    var item: Set<CatalogItem>,
    var dependent: Set<CatalogItem>,
    var dependencyAction: DependencyAction
) {
    override fun toString(): String {
        return "$item $dependencyAction $dependent"
    }
}
