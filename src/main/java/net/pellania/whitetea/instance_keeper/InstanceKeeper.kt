/*
 * Stores keyed instances, each offering an onDestroy hook for cleanup.
 */
package net.pellania.whitetea.instance_keeper

interface InstanceKeeper {

    fun get(key: Any): Instance?
    fun put(key: Any, instance: Instance)
    fun remove(key: Any): Instance?

    interface Instance {
        fun onDestroy()
    }
}
