/*
 * Extends InstanceKeeper with destroy; the factory returns the default implementation.
 */
package net.pellania.whitetea.instance_keeper

interface InstanceKeeperDispatcher : InstanceKeeper {
    fun destroy()
}

fun InstanceKeeperDispatcher(): InstanceKeeperDispatcher = DefaultInstanceKeeperDispatcher()
