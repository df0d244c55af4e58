package net.pellania.androidclient.service

import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.core.JsonParseException
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException
import java.io.InputStream
import kotlin.jvm.JvmStatic
import net.pellania.androidclient.P
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.GeneralParseResult
import net.pellania.androidclient.data.ServerError

object ResponseParserWithoutCache {
    private const val TAG = "ResponseParserWithoutCache"

    /**
     * get error from Response to any Server request
     */
    @JvmStatic
    @Throws(JsonParseException::class, IOException::class)
    fun ParseGeneral(
        stream: InputStream?,
        reqId: Int,
        reqUrl: String,
        jsonFactory: JsonFactory,
    ): GeneralParseResult {
        val result = GeneralParseResult()
        result.reqId = reqId
        result.reqUrl = reqUrl
        // A null stream makes the parser fail on read, which reaches the caller as the declared
        // IOException.
        val jsonParser = jsonFactory.createJsonParser(stream)
        val threadTag = "preq$reqId"
        _L.clearTag(threadTag)
        _L.D(
            TAG,
            threadTag,
            "parseReq#%d[%s] ParseGeneral, start without using cc.",
            reqId,
            reqUrl
        )

        // Consumes the opening START_OBJECT so the loop below reads top-level field names.
        jsonParser.nextToken()

        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            // Moves onto the value; each branch must leave the parser at the value's last token
            // for the loop to advance correctly.
            jsonParser.nextToken()

            if ("d" == fieldName) {
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    val innerFieldName = jsonParser.currentName

                    jsonParser.nextToken()  //move to value, or START_OBJECT/START_ARRAY

                    if ("Errors" == innerFieldName) {
                        ResponseParser.ParseErrors("ParseGeneral-Errors", result.errors, jsonParser)
                        // Only the first error is kept as the main error; later ones stay in the
                        // list.
                        if (result.error == null && result.errors.size > 0) {
                            result.error = result.errors[0]
                        }
                    } else if ("Warnings" == innerFieldName) {

                        ResponseParser.ParseErrors("ParseGeneral-Warnings", result.warnings, jsonParser)
                        if (result.warning == null && result.warnings.size > 0) {
                            result.warning = result.warnings[0]
                        }
                    } else if ("RequestId" == innerFieldName) {
                        result.requestId = jsonParser.intValue
                    } else if ("UserId" == innerFieldName) {
                        result.userId = jsonParser.intValue
                    } else if ("PersonIdsByEmails" == innerFieldName) {
                        result.existingPersonIdsForEmails = JsonHelper.readIntArrayList(jsonParser)
                    } else if ("Persons" == innerFieldName) {
                        result.foundPersons = arrayListOf()
                        ResponseParser.ParsePersons(
                            null,
                            null,
                            jsonParser,
                            result.foundPersons
                        )
                    } else if ("__type" == innerFieldName) {
                        // Interned because type names repeat across responses, making equal values
                        // share one string.
                        result.__type = jsonParser.text.intern()
                    } else {
                        //SKIP + current was/is FIELD_NAME
                        JsonHelper.skip(jsonParser)
                    }
                }
            } else if ("Error" == fieldName || "Message" == fieldName) {
                // -667 marks an error or message field at top level, outside "d".
                result.error = ServerError(jsonParser.text, -667)
                result.errors.add(result.error!!)
            } else {
                // Any other top-level field gives a generic error with code -666, but its value is
                // not skipped; an object or array value would be walked by the outer loop.
                result.error = ServerError(
                    "Error reading server response.",
                    -666
                )
                result.errors.add(result.error!!)
            }
        }

        jsonParser.close()

        if ((result.errors.size + result.warnings.size) > 0) {
            _L.I(
                TAG, threadTag, "parseReq#%d[%s] Errors: %d, Warnings: %d",
                reqId, reqUrl, result.errors.size, result.warnings.size)
        }

        _L.I(
            TAG,
            threadTag,
            "parseReq#%d[%s] got PersonIds: %d",
            reqId,
            reqUrl,
            if (result.personIds != null) result.personIds!!.size else 0
        )
        if (result.personIds != null) {
            _L.vList(TAG, "result.personIds: %s", result.personIds, 100, 1000)
        }

        // Runs after every parse, error or not, so the badge refreshes on each request.
        P.getAppComponentStatic().updateUnreadCountBadgeUseCase().invoke(false)

        if (result.__type == null) {
            // Responses that carry no "__type" get the "!Error" marker, so callers never see a
            // null type.
            result.__type = "!Error"
        }
        _L.I(TAG, threadTag, "parseReq#%d[%s] ParseGeneral, end", reqId, reqUrl)

        return result
    }
}
