/*
 * Declares a single no-argument cancel operation for implementers to define.
 */
package net.pellania.common

interface Cancelable {
    fun cancel()
}
