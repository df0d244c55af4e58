/*
 * Recurrence rule read from and written to a JSON object, and also Serializable. The hour and
 * minute offsets go through setters that set _isTimeSet, so values read from JSON mark the time as
 * set, while constructor values do not. begin, end and _isTimeSet are not written to JSON and take
 * no part in equality. equals and hashCode compare only the two offsets, the period and the four
 * optional fields.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException
import java.io.Serializable
import java.util.Calendar

import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class Rule(_hourOffset: Int = 1,
           _minuteOffset: Int = 1,
           var period: Int = 0,
           var weekDays: Boolean? = null,
           var days: Int? = null,
           var day: Int? = null,
           var month: Int? = null,
           var begin: Calendar = Calendar.getInstance(),
           var end: Calendar? = null,
           var _isTimeSet: Boolean = false) : BaseData(), Serializable {

    // Assigning an offset marks the time as explicitly set
    var hourOffset: Int = _hourOffset
        set(hourOffsetVal) {
            field = hourOffsetVal
            _isTimeSet = true
        }
    var minuteOffset: Int = _minuteOffset
        set(minuteOffsetVal) {
            field = minuteOffsetVal
            _isTimeSet = true
        }

    @Throws(IOException::class)
    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        g.writeStartObject()
        g.writeNumberField("HourOffset", hourOffset)
        // The minute key is spelled MinutesOffset here and in readJson, so both sides must change
        // together.
        g.writeNumberField("MinutesOffset", minuteOffset)
        g.writeNumberField("Period", period)
        // Null optional fields are left out instead of being written as JSON null, so a reader
        // keeps its own defaults for them.
        weekDays?.let { g.writeBooleanField("WeekDays", it) };
        days?.let { g.writeNumberField("Days", it) };
        day?.let { g.writeNumberField("Day", it) };
        month?.let { g.writeNumberField("Month", it) }
        g.writeEndObject()
    }

    @Throws(IOException::class)
    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        // Returns with the rule unchanged unless the parser is on a START_OBJECT token.
        if (jp.currentToken != JsonToken.START_OBJECT) return
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val key = jp.currentName
            jp.nextToken()
            when (key) {
                "HourOffset" -> {
                    // Because this goes through the property setter, it also sets _isTimeSet to
                    // true.
                    hourOffset = jp.intValue
                }
                "MinutesOffset" -> {
                    minuteOffset = jp.intValue
                }
                "Period" -> {
                    period = jp.intValue
                }
                "WeekDays" -> {
                    weekDays = jp.booleanValue
                }
                "Days" -> {
                    days = jp.intValue
                }
                "Day" -> {
                    day = jp.intValue
                }
                "Month" -> {
                    month = jp.intValue
                }
                else -> JsonHelper.getAndSkip(jp)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Rule

        if (hourOffset != other.hourOffset) return false
        if (minuteOffset != other.minuteOffset) return false
        if (period != other.period) return false
        if (weekDays != other.weekDays) return false
        if (days != other.days) return false
        if (day != other.day) return false
        if (month != other.month) return false

        return true
    }

    /**
     * Mixes the same seven fields as equals with multiplier 31, and null optionals count as 0, so
     * equal rules hash equally; for example, offsets 1 and 1 with period 0 give 31*(31*1+1)+0 =
     * 992 before the optionals.
     */
    override fun hashCode(): Int {
        var result = hourOffset
        result = 31 * result + minuteOffset
        result = 31 * result + period
        result = 31 * result + (weekDays?.hashCode() ?: 0)
        result = 31 * result + (days?.hashCode() ?: 0)
        result = 31 * result + (day?.hashCode() ?: 0)
        result = 31 * result + (month?.hashCode() ?: 0)
        return result
    }
}
