/*
 * Collects items in a DSL block through unary plus, taking single items or lists and skipping
 * nulls; build returns the accumulated list.
 */
package net.pellania.whitetea.core

@OperationsBuilderDsl
class OperationsBuilder<T> {

    private val list: MutableList<T> = mutableListOf()

    operator fun T.unaryPlus() {
        if (this != null) {
            list.add(this)
        }
    }

    operator fun List<T>?.unaryPlus() {
        if (this != null) {
            list.addAll(this)
        }
    }

    internal fun build(): List<T> = list
}
