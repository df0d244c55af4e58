/*
 * Flattens each key's list into transform(key, value) results, in map then list order; empty lists
 * add nothing.
 */
package net.pellania.common

inline fun <K : Any, V, T : Any> Map<K, List<V>>.ungroup(transform: (K, V) -> T): List<T> {
    val keysValuesPairs = mutableListOf<T>()

    entries.forEach { (k, v) ->
        v.forEach {
            keysValuesPairs.add(transform(k, it))
        }
    }

    return keysValuesPairs
}
