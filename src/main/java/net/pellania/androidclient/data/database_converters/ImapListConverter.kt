/*
 * Room type converters that store a list of Imap as a JSON object string and restore it. The
 * writer puts the list inside one object through JsonHelper.writeArray under TAG. The reader scans
 * the object's tokens and, at a field named TAG, has JsonHelper.readArray build Imap instances
 * from Imap::class.java. TAG is the only link between the two directions.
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
import net.pellania.androidclient.data.Imap

class ImapListConverter {

    @TypeConverter
    fun fromImapList(imapList: List<Imap>?): String? {
        // A null list becomes a null column value, and toImapList returns null for it.
        if (imapList == null) {
            return null
        }

        val oFile: StringWriter
        try {
            oFile = StringWriter()
            val g = P.getAppComponentStatic().jf().createGenerator(oFile)
            g.writeStartObject()

            JsonHelper.writeArray(TAG, imapList, g, null)

            g.writeEndObject()

            // The generator must be closed before oFile is read so that buffered JSON is flushed
            // into it.
            g.close()
            oFile.close()
        } catch (ex: JsonGenerationException) {
            _L.e(TAG, ex, "fromImapList: error when generating json")
            return null
        } catch (ex: IOException) {
            _L.e(TAG, ex, "fromImapList: IOException when generating json")
            return null
        }

        return oFile.toString()
    }

    @TypeConverter
    fun toImapList(data: String?): ArrayList<Imap>? {
        if (data == null) {
            return null
        }

        var arrayList: ArrayList<Imap>? = null
        try {
            val jParser = P.getAppComponentStatic().jf().createParser(data)

            var parsedList = ArrayList<Imap>()
            // A missing TAG field yields an empty list rather than null.
            while (jParser.nextToken() !== JsonToken.END_OBJECT) {
                val fieldName = jParser.currentName

                if (TAG == fieldName) {
                    parsedList = JsonHelper.readArray(jParser, Imap::class.java, null, null)
                }
            }
            jParser.close()
            // Reached only when parsing did not throw; otherwise null is returned.
            arrayList = parsedList
        } catch (ex: JsonGenerationException) {
            _L.e(TAG, ex, "toImapList: error when parsing json")
        } catch (ex: IOException) {
            _L.e(TAG, ex, "toImapList: IOException when parsing json")
        }

        return arrayList
    }

    companion object {
        private val TAG = "ImapListConverter"
    }
}
