/*
 * Keeps instances in a hash map by any key, rejecting duplicate keys; destroy calls onDestroy on
 * each instance, then empties the map.
 */
package net.pellania.whitetea.instance_keeper

class DefaultInstanceKeeperDispatcher : InstanceKeeperDispatcher {
    private val map = HashMap<Any, InstanceKeeper.Instance>()

    override fun get(key: Any): InstanceKeeper.Instance? {
        return map[key]
    }

    override fun put(key: Any, instance: InstanceKeeper.Instance) {
        check(key !in map) { "Another instance is already associated with the key: $key" }

        map[key] = instance
    }

    /**
     * Removal hands back the instance without calling onDestroy.
     */
    override fun remove(key: Any): InstanceKeeper.Instance? =
        map.remove(key)

    override fun destroy() {
        map.values.forEach(InstanceKeeper.Instance::onDestroy)
        map.clear()
    }
}
