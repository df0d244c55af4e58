/*
 * Builds the GetCalendar request body. The init block sets the endpoint name, and writeParams
 * appends the calendar parameters after the fields that BaseRequest writes.
 */
package net.pellania.androidclient.network.requests.calendar_get

import com.fasterxml.jackson.core.JsonGenerator
import java.io.IOException
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class GetCalendarRequest(
    reqId: Int, systemInfo: SystemInfo,
    private val startDateTimestamp: Long,
    private val endDateTimestamp: Long,
    private val formIds: List<Long>,
    private val calendarFilter: Int,
    private val withoutForm: Boolean,
    private val excludeFormsMode: Boolean
) : BaseRequest("GetCalendar:#Pellania.ClientServiceV2.JsonClasses", reqId, systemInfo) {

    //TODO place to better place
    init {
        reqUrl = "GetCalendar"
    }

    @Throws(IOException::class)
    override fun writeParams(
        g: JsonGenerator,
        forLog: Boolean,
        cc: CacheController?,
        accountKey: AccountKey
    ) {
        super.writeParams(g, forLog, cc, accountKey)
        // CalendarFilter is sent exactly as the caller passes it. GetCalendarUseCase supplies 1
        // when showAllTasks is true and 0 otherwise.
        g.writeNumberField("CalendarFilter", calendarFilter)
        g.writeBooleanField("WithoutForm", withoutForm)
        // IncludeMeetings is always sent as true, whatever the caller's other options are.
        g.writeBooleanField("IncludeMeetings", true)
        g.writeBooleanField("ExcludeFormsMode", excludeFormsMode)
        // Both bounds are turned into strings by TimeHelper.timestampToStr, and nothing here
        // checks that the start comes before the end.
        g.writeStringField("StartDate", TimeHelper.timestampToStr(startDateTimestamp))
        g.writeStringField("EndDate", TimeHelper.timestampToStr(endDateTimestamp))
        // An empty formIds list still writes FormIds as an empty array. Each id is written as a
        // number, in list order.
        g.writeArrayFieldStart("FormIds")
        formIds.forEach { count -> g.writeNumber(count) }
        g.writeEndArray()
    }
}
