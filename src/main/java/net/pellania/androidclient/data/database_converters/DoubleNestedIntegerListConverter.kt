/*
 * Room type converters that turn a list of integer lists into a JSON object string and back. The
 * writer wraps the output of JsonHelper.writeIntAA, which is given TAG, in one object. The reader
 * walks that object and calls JsonHelper.readIntAAList when a field name equals TAG, so both sides
 * depend on TAG.
 */
package net.pellania.androidclient.data.database_converters

import androidx.room.TypeConverter

import com.fasterxml.jackson.core.JsonGenerationException
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException
import java.io.StringWriter

import net.pellania.androidclient.P
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.common._L

class DoubleNestedIntegerListConverter {

    @TypeConverter
    fun fromDoubleNestedIntegerList(integerLists: ArrayList<ArrayList<Int>>?): String? {
        // Null is stored as a null column value, not as JSON.
        if (integerLists == null) {
            return null
        }

        val oFile: StringWriter
        try {
            oFile = StringWriter()
            val g = P.getAppComponentStatic().jf().createGenerator(oFile)
            g.writeStartObject()

            JsonHelper.writeIntAA(TAG, integerLists, g)

            g.writeEndObject()

            // Closing the generator flushes its output into oFile, so this must come before
            // oFile.toString().
            g.close()
            oFile.close()
        } catch (ex: JsonGenerationException) {
            _L.e(TAG, ex, "fromDoubleNestedIntegerList: error when generating json")
            return null
        } catch (ex: IOException) {
            _L.e(TAG, ex, "fromDoubleNestedIntegerList: IOException when generating json")
            return null
        }

        return oFile.toString()
    }

    @TypeConverter
    fun toDoubleNestedIntegerList(data: String?): ArrayList<ArrayList<Int>>? {
        if (data == null) {
            return null
        }

        var arrayList: ArrayList<ArrayList<Int>>? = null
        try {
            val jParser = P.getAppComponentStatic().jf().createParser(data)

            var parsedList = ArrayList<ArrayList<Int>>()
            // If no field is named TAG, the empty parsedList is returned rather than null.
            while (jParser.nextToken() !== JsonToken.END_OBJECT) {
                val fieldName = jParser.currentName

                if (TAG == fieldName) {
                    parsedList = JsonHelper.readIntAAList(jParser)
                }
            }
            jParser.close()
            // Set only after a complete parse, so an IOException, which covers Jackson's parse
            // errors, leaves the result null.
            arrayList = parsedList
        } catch (ex: JsonGenerationException) {
            _L.e(TAG, ex, "fromStringList: error when parsing json")
        } catch (ex: IOException) {
            _L.e(TAG, ex, "fromStringList: IOException when parsing json")
        }

        return arrayList
    }

    companion object {
        /**
         * Also the JSON field name, so renaming it makes strings that are already stored read back
         * empty.
         */
        private val TAG = "DoubleNestedIntegerListConverter"
    }
}
