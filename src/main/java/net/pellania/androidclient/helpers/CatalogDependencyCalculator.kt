package net.pellania.androidclient.helpers

private const val TAG = "CatalogDependencyCalculator"

/**
 * Keeps only keys present in set, preserving insertion order of the rest, and returns the same map
 * for chaining.
 */
internal fun <E> LinkedHashMap<Int, E>.retainAll(set: Collection<Int>): java.util.LinkedHashMap<Int, E> {
    // Removal goes through a copy of the keys so the map is not modified while its key view is
    // iterated.
    val toBeRemoved: HashSet<Int> = HashSet(this.keys)

    toBeRemoved.removeAll(set)
    removeAll(toBeRemoved)

    return this
}

private fun <E> java.util.LinkedHashMap<Int, E>.removeAll(keysToRemove: Set<Int>) {
    keysToRemove.forEach { key -> remove(key) }
}

/**
 * Returns a new set, so later changes to the map do not affect it.
 */
internal fun <E> LinkedHashMap<Int, E>.keySet(): HashSet<Int> {
    val keys = HashSet<Int>(size)

    for (entry in entries)
        keys.add(entry.key)

    return keys
}
