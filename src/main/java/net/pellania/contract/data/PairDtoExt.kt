package net.pellania.contract.data

/**
 * Returns a [Map] containing key-value pairs provided in this collection of [PairDto].
 *
 * The returned map preserves the entry iteration order of the original collection.
 */
fun <K, V> Collection<PairDto<K, V>>.toMap(): Map<K, V> {
    // Duplicate keys keep the last value, at the position of the first.
    return when (size) {
        0 -> emptyMap()
        // A single pair uses mapOf, avoiding a LinkedHashMap for one entry.
        1 -> mapOf(first().let { it.key to it.value })
        else -> LinkedHashMap<K, V>(size).apply {
            for (item in this@toMap) {
                put(item.key, item.value)
            }
        }
    }
}
