/*
 * Holds one terminated session (country, city, IP address, device) filled from Jackson's streaming
 * parser. parseTerminatedSessions walks a JSON array and makes one session per element, and
 * readJson consumes that element's object. The parser must already sit on START_ARRAY, and it
 * finishes on the matching END_ARRAY.
 */
package net.pellania.androidclient.data

import android.os.Parcelable

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

import kotlinx.parcelize.Parcelize

import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

@Parcelize
data class TerminatedSession(
    var country: String = "",
    var city: String = "",
    var ipAddress: String = "",
    var device: String = ""
): BaseResult(), Parcelable {

    companion object {
        @Throws(IOException::class)
        @JvmStatic
        fun parseTerminatedSessions(jp: JsonParser): List<TerminatedSession> {
            val sessions = ArrayList<TerminatedSession>()

            // Any other current token returns an empty list and leaves the parser untouched.
            if (jp.currentToken === JsonToken.START_ARRAY) {

                while (jp.nextToken() !== JsonToken.END_ARRAY) {

                    val session = TerminatedSession()
                    // A non-object element makes readJson return at once, so it still adds a
                    // session with all fields empty.
                    session.readJson(jp, null, null)
                    sessions.add(session)
                }
            }
            return sessions
        }
    }

    @Throws(IOException::class)
    override fun readJson(jp: JsonParser, accountKey: AccountKey?, cc: CacheController?) {

        if (jp.currentToken !== JsonToken.START_OBJECT) {
            return
        }

        while (jp.nextToken() !== JsonToken.END_OBJECT) {

            val fieldName = jp.currentName

            // This moves from the field name to its value. A null or non-scalar value becomes "",
            // and an unknown field's object or array is skipped whole by skipChildren.
            jp.nextToken()

            if (fieldName != null) {

                when (fieldName) {

                    "ip_address" -> ipAddress = jp.valueAsString ?: ""
                    "device" -> device =  jp.valueAsString ?: ""
                    "country" -> country = jp.valueAsString ?: ""
                    "city" -> city =  jp.valueAsString ?: ""

                    else -> {
                        jp.skipChildren()
                    }
                }
            }
        }
    }
}
