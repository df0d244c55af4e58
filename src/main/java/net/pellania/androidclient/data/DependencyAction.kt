/*
 * Actions a CatalogCondition can place between its item and dependent sets.
 */
package net.pellania.androidclient.data

enum class DependencyAction {
    Allows, AutoAdds, Blocks, Demands
}
