/*
 * Converts a list of Int to and from a Gson JSON string, e.g. 1, 2, 3 becomes "[1,2,3]"; null
 * stays null, and a Gson failure is logged and gives null.
 */
package net.pellania.androidclient.data.db.database_converters

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.pellania.androidclient.common._L

class IntegerListConverter {

    companion object {
        private const val TAG = "IntegerListConverter"
    }

    private val gson = Gson()
    /**
     * The TypeToken keeps the Int element type for Gson, which erasure would drop.
     */
    private val listType = object : TypeToken<ArrayList<Int>>() {}.type

    fun fromIntegerList(list: ArrayList<Int>?): String? {
        if (list == null) {
            return null
        }

        return try {
            gson.toJson(list, listType)
        } catch (e: Exception) {
            _L.w(TAG, "fromIntegerList, failed")
            null
        }
    }

    fun toIntegerList(data: String?): ArrayList<Int>? {

        data ?: return null

        return try {
            gson.fromJson<ArrayList<Int>>(data, listType)
        } catch (e: Exception) {
            // Logs the rejected text before returning null.
            _L.w(TAG, "toIntegerList, failed, data: %s", data)
            null
        }
    }
}
