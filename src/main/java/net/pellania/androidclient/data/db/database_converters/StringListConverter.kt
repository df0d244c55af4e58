/*
 * Converts a list of strings to and from a JSON array string with Gson; null passes through, and
 * any Gson failure is logged and gives null.
 */
package net.pellania.androidclient.data.db.database_converters

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.pellania.androidclient.common._L

class StringListConverter {

    companion object {
        private const val TAG = "StringListConverter"
    }

    private val gson = Gson()
    private val listType = object : TypeToken<ArrayList<String>>() {}.type

    fun fromStringList(stringList: ArrayList<String>?): String? {
        if (stringList == null) {
            return null
        }

        return try {
            gson.toJson(stringList, listType)
        } catch (e: Exception) {
            _L.w(TAG, "fromStringList, failed")
            null
        }
    }

    /**
     * data?.let returns null for null input without entering the try, so only a parse failure is
     * logged.
     */
    fun toStringList(data: String?): ArrayList<String>? = data?.let {
        try {
            gson.fromJson<ArrayList<String>>(it, listType)
        } catch (e: Exception) {
            _L.w(TAG, "toStringList, failed")
            null
        }
    }
}
