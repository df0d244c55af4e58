/*
 * Converts @DateJ timestamp longs to and from "/Date(n)/" strings, with both nullable and non-null
 * variants; Moshi picks the variant that matches the property's type.
 */
package net.pellania.contract.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class DateAdapter {

    @ToJson
    fun toJson(@DateJ timestamp: Long?): String? {
        if (timestamp == null) return null
        return "/Date($timestamp)/"
    }

    @ToJson
    fun toJson(@DateJ timestamp: Long): String {
        return "/Date($timestamp)/"
    }

    @FromJson
    @DateJ
    fun fromJson(date: String?): Long? {
        // For example, "/Date(1500)/" gives 1500, while text without ')' gives "" and so null.
        return if (date == null || "null" == date) null
        else date.substringAfter('(').substringBefore(')', "").toLongOrNull()
    }

    @FromJson
    @DateJ
    fun fromJsonLong(date: String) =
        date.substring(date.indexOf('(') + 1, date.indexOf(')')).toLong()
}
