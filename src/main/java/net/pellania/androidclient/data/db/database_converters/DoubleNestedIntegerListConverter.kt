/*
 * Converts a list of integer lists to and from a Gson JSON string, e.g. [[1,2],[3]], and passes
 * null through in both directions.
 */
package net.pellania.androidclient.data.db.database_converters

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.pellania.androidclient.common._L

class DoubleNestedIntegerListConverter {

    companion object {
        private const val TAG = "DoubleNestedIntegerListConverter"
    }

    private val gson = Gson()
    /**
     * The TypeToken keeps the nested element types that erasure would drop, so Gson builds lists
     * of Int rather than generic objects.
     */
    private val listType = object : TypeToken<ArrayList<ArrayList<Int>>>() {}.type

    fun fromDoubleNestedIntegerList(list: ArrayList<ArrayList<Int>>?): String? {
        if (list == null) {
            return null
        }

        return gson.toJson(list)
    }

    fun toDoubleNestedIntegerList(data: String?): ArrayList<ArrayList<Int>>? {

        data ?: return null

        return try {
            gson.fromJson<ArrayList<ArrayList<Int>>>(data, listType)
        } catch (e: Exception) {
            // Malformed JSON is logged along with the input text and returned as null rather than
            // thrown.
            _L.w(TAG, "toDoubleNestedIntegerList, failed, data: %s", data)
            null
        }
    }
}
