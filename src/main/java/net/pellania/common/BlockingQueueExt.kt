/*
 * Moves every element currently in the queue into a new list, in removal order.
 */
package net.pellania.common

import java.util.concurrent.BlockingQueue

fun <T> BlockingQueue<T>.drain(): List<T>{
    val drainedCollection = ArrayList<T>()
    drainTo(drainedCollection)

    return drainedCollection
}
