/*
 * Room type converters that persist a list of String as a JSON object string. The writer opens an
 * object, lets JsonHelper.writeStrArray emit the list with TAG, and closes it. The reader scans
 * the object until its END_OBJECT and uses JsonHelper.readStrArrayList for the field named TAG.
 * Because fields are matched by TAG, stored data is tied to this constant.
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

class StringListConverter {

    @TypeConverter
    fun fromStringList(stringList: List<String>?): String? {
        // Null is kept as a null column value, not encoded.
        if (stringList == null) {
            return null
        }

        val oFile: StringWriter
        try {
            oFile = StringWriter()
            val g = P.getAppComponentStatic().jf().createGenerator(oFile)
            g.writeStartObject()

            JsonHelper.writeStrArray(TAG, stringList, g)

            g.writeEndObject()

            // The generator is closed first so that its buffered text reaches oFile.
            g.close()
            oFile.close()
        } catch (ex: JsonGenerationException) {
            _L.e(TAG, ex, "fromStringList: error when generating json")
            return null
        } catch (ex: IOException) {
            _L.e(TAG, ex, "fromStringList: IOException when generating json")
            return null
        }

        return oFile.toString()
    }

    @TypeConverter
    fun toStringList(data: String?): ArrayList<String>? {
        if (data == null) {
            return null
        }

        var arrayList: ArrayList<String>? = null
        try {
            val jParser = P.getAppComponentStatic().jf().createParser(data)

            var parsedList = ArrayList<String>()
            while (jParser.nextToken() !== JsonToken.END_OBJECT) {
                val fieldName = jParser.currentName

                // Only the TAG field is read; other fields are skipped, and without it an empty
                // list is returned.
                if (TAG == fieldName) {
                    parsedList = JsonHelper.readStrArrayList(jParser)
                }
            }
            jParser.close()
            // Not reached when parsing throws, so malformed input returns null.
            arrayList = parsedList
        } catch (ex: JsonGenerationException) {
            _L.e(TAG, ex, "fromStringList: error when parsing json")
        } catch (ex: IOException) {
            _L.e(TAG, ex, "fromStringList: IOException when parsing json")
        }

        return arrayList
    }

    companion object {
        private val TAG = "StringListConverter"
    }
}
