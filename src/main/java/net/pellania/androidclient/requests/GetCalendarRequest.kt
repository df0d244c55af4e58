/*
 * Builds the GetCalendar request for a date range and a list of form ids.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.P
import net.pellania.androidclient.service.CacheController

class GetCalendarRequest(reqId: Int, private val startDateTimestamp: Long, private val endDateTimestamp: Long, private val formIds: List<Int>) : BaseRequest("GetCalendar:#Pellania.ClientServiceV2.JsonClasses", reqId) {

    init {
        reqUrl = "GetCalendar"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?) {
        super.writeParams(g, forLog, cc)
        // CalendarFilter and WithoutForm are fixed values; only the dates and the form ids come
        // from the caller.
        g.writeNumberField("CalendarFilter", 1)
        g.writeBooleanField("WithoutForm", false)
        g.writeStringField("StartDate", P.timestampToStr(startDateTimestamp))
        g.writeStringField("EndDate", P.timestampToStr(endDateTimestamp))
        // Each form id is written as a number, and an empty list still gives "FormIds":[].
        g.writeArrayFieldStart("FormIds")
        for (id in formIds) g.writeNumber(id)
        g.writeEndArray()
    }
}
