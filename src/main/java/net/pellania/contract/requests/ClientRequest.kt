/*
 * Holds the envelope fields shared by client requests, each mapped to a PascalCase JSON key.
 * Subclasses inherit them as mutable properties that generated adapters assign after construction.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.contract.data.LocaleType

@JsonClass(generateAdapter = true)
open class ClientRequest {
    /**
     * requestId is the only non-null field and defaults to 0; every other field starts as null, so
     * an adapter that skips an absent key leaves it null.
     */
    @Json(name = "RequestId")
    var requestId: Int = 0

    @Json(name = "PersonProjectStamp")
    var personProjectStamp: String? = null

    @Json(name = "AccountId")
    var accountId: Int? = null

    @Json(name = "IsAutomatic")
    var isAutomatic: Boolean? = null

    @Json(name = "FormatVersion")
    var formatVersion: Int? = null

    @Json(name = "ApiSign")
    var apiSign: String? = null

    @Json(name = "Locale")
    var locale: LocaleType? = null

    @Json(name = "TimeZoneSpan")
    var timeZoneSpan: Int? = null

    @Json(name = "SkipPersonProjects")
    var skipPersonProjects: Boolean? = null

    @Json(name = "SkipCounters")
    var skipCounters: Boolean? = null

    @Json(name = "ProjectCacheSign")
    var projectCacheSign: String? = null

    @Json(name = "PersonCacheSign")
    var personCacheSign: String? = null

    @Json(name = "FormCacheSign")
    var formCacheSign: String? = null
}
