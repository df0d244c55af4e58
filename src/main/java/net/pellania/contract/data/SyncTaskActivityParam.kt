/*
 * Maps each task activity filter to an integer id from 0 to 2.
 */
package net.pellania.contract.data

enum class SyncTaskActivityParam(val id: Int) {
    All(id = 0),
    Active(id = 1),
    Closed(id = 2)
}
