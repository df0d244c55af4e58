/*
 * Holds an integer id paired with an integer sort-order value.
 */
package net.pellania.androidclient.helpers.hierarchical_catalog

class PathInfo constructor(val id: Int, val sortedOrder: Int){
}
