/*
 * Converts between LongArray and List<Long> through static methods that Java can call.
 */
package net.pellania.androidclient.utils

object KotlinUtils {

    @JvmStatic
    fun longArrayToListOfLongs(array: LongArray) = array.toList()

    @JvmStatic
    fun listOfLongsToLongArray(list: List<Long>) = list.toLongArray()
}
