@file:JvmName("InstanceKeeperDispatcherKt")

package net.pellania.whitetea.instance_keeper

/**
 * Factory that hides the default implementation behind the interface.
 */
fun InstanceKeeperDispatcher(): InstanceKeeperDispatcher = DefaultInstanceKeeperDispatcher()
