/*
 * Typed and ArrayList conversions of lists that may be null.
 */
package net.pellania.common

fun <R> List<*>.toInstanceOfOrNull(klass: Class<R>): List<R>? {
    val typedList = filterIsInstance(klass)

    // Any non-matching element, null included, yields null: [1, "a"] checked against Integer gives
    // null.
    return if (typedList.size == this.size) typedList else null
}

fun <T> List<List<T>>?.to2ArrayList(): ArrayList<ArrayList<T>>? =
    this?.map { inner -> inner.map { it } as ArrayList<T> }?.asArrayList()

fun <T> List<T>?.asArrayList(): ArrayList<T>? = this?.let{ (it as? ArrayList)  ?: ArrayList(it)}
