/*
 * Node of the catalog tree. The helper gives its newly created intermediate nodes ids of -1 and
 * below.
 */
package net.pellania.androidclient.helpers.hierarchical_catalog

data class HierarchicalPath(
    val name: String,
    val id: Int,
    val valuesStr: String,
    val depth: Int,
    val children: List<HierarchicalPath>
) {
    fun hasChildren() = children.isNotEmpty()
    val isOriginalCatalogItem get() = id <= -1
}
