/*
 * Converts a list of Imap to and from a JSON string with Jackson, leaving each element to
 * JsonHelper. fromImapList wraps the array in an outer object and passes TAG to writeArray.
 * toImapList walks that object's tokens and reads the array under the field whose name equals TAG,
 * so both sides depend on the TAG value. Null input gives null, and a Jackson or I/O error is
 * logged and gives null.
 */
package net.pellania.androidclient.data.db.database_converters

import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.core.JsonGenerationException
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException
import java.io.StringWriter
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Imap

/**
 * Jackson used to perform conversion of list of collection attributes e.g. List<Imap>
 */
class ImapListConverter {

    companion object {
        private const val TAG = "ImapListConverter"
    }


    fun fromImapList(imapList: List<Imap>?): String? {
        if (imapList == null) {
            return null
        }

        var imapListJsonString: String

        val writer = StringWriter()

        try {
            val generator = JsonFactory().createGenerator(writer)
            generator.writeStartObject()
            JsonHelper.writeArray(TAG, imapList, generator, null)
            generator.writeEndObject()
            // Closing the generator flushes its buffered output into writer, so the toString below
            // must come after it.
            generator.close()
            writer.close()
        } catch (e: JsonGenerationException) {
            _L.e(TAG, e, "fromImapList: error when generating json")
            return null
        } catch (e: IOException) {
            _L.e(TAG, e, "fromImapList: IOException when generating json")
            return null
        }

        imapListJsonString = writer.toString()

        return imapListJsonString
    }

    fun toImapList(data: String?): ArrayList<Imap>? {

        data ?: return null

        var imapList: ArrayList<Imap>

        try {
            val parser = JsonFactory().createParser(data)

            // Starts empty so that input without a field named TAG returns an empty list rather
            // than null.
            imapList = arrayListOf()
            // Tokens are read until the outer object closes; only a field named TAG is handed to
            // JsonHelper, and all other tokens are passed over.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                val token = parser.currentName

                if (token == TAG) {
                    imapList = JsonHelper.readArray(parser, Imap::class.java, null, null)
                }
            }

            parser.close()
        } catch (e: JsonGenerationException) {
            _L.e(TAG, e, "toImapList: error when parsing json")
            return null
        } catch (e: IOException) {
            _L.e(TAG, e, "toImapList: IOException when parsing json")
            return null
        }

        return imapList
    }
}
