/*
 * Reads and writes GetEntityAccessRightsRequest as a JSON object. The only required key is
 * EntityId, which maps to the id property. fromJson collects values into local variables while
 * marking which optional keys were present. It then creates the request from id and assigns only
 * the marked values, so keys missing from the input leave the object's initial values untouched.
 * toJson emits every key in the same order as the options table.
 */
package net.pellania.contract.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.LocaleType

class GetEntityAccessRightsRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<GetEntityAccessRightsRequest>() {
  /**
   * The when in fromJson matches on these positions, so EntityId is branch 0 and FormCacheSign is
   * branch 13. Changing the order here silently misroutes values.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("EntityId", "RequestId",
      "PersonProjectStamp", "AccountId", "IsAutomatic", "FormatVersion", "ApiSign", "Locale",
      "TimeZoneSpan", "SkipPersonProjects", "SkipCounters", "ProjectCacheSign", "PersonCacheSign",
      "FormCacheSign")

  /**
   * Non-null String adapter reserved for EntityId, so a JSON null for that key is an error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "requestId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "personProjectStamp")

  /**
   * One adapter for all three nullable Int keys, namely AccountId, FormatVersion and TimeZoneSpan.
   * The "accountId" argument is only a label.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "accountId")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAutomatic")

  private val nullableLocaleTypeAdapter: JsonAdapter<LocaleType?> =
      moshi.adapter(LocaleType::class.java, emptySet(), "locale")

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("GetEntityAccessRightsRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): GetEntityAccessRightsRequest {
    reader.beginObject()
    // These start as null, and null also covers "not seen", so the Set flags below carry the
    // presence information for optional keys.
    var id: String? = null
    var personProjectStamp: String? = null
    var accountId: Int? = null
    var isAutomatic: Boolean? = null
    var formatVersion: Int? = null
    var apiSign: String? = null
    var locale: LocaleType? = null
    var timeZoneSpan: Int? = null
    var skipPersonProjects: Boolean? = null
    var skipCounters: Boolean? = null
    var projectCacheSign: String? = null
    var personCacheSign: String? = null
    var formCacheSign: String? = null
    var personProjectStampSet = 0
    var accountIdSet = 0
    var isAutomaticSet = 0
    var formatVersionSet = 0
    var apiSignSet = 0
    var localeSet = 0
    var timeZoneSpanSet = 0
    var skipPersonProjectsSet = 0
    var skipCountersSet = 0
    var projectCacheSignSet = 0
    var personCacheSignSet = 0
    var formCacheSignSet = 0
    var requestId: Int? = null
    while (reader.hasNext()) {
      // Unrecognised keys come back as -1 and are discarded together with their values. A
      // duplicated key keeps its last value.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null under EntityId throws at once. A missing EntityId is caught later, when the
        // object is constructed.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "EntityId",
            reader)
        1 -> {
          // Only a present null fails here. Leaving RequestId out of the input is allowed.
          requestId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId",
              "RequestId", reader)
        }
        2 -> {
          personProjectStamp = nullableStringAdapter.fromJson(reader)
          personProjectStampSet = 1
        }
        3 -> {
          accountId = nullableIntAdapter.fromJson(reader)
          accountIdSet = 1
        }
        4 -> {
          isAutomatic = nullableBooleanAdapter.fromJson(reader)
          isAutomaticSet = 1
        }
        5 -> {
          formatVersion = nullableIntAdapter.fromJson(reader)
          formatVersionSet = 1
        }
        6 -> {
          apiSign = nullableStringAdapter.fromJson(reader)
          apiSignSet = 1
        }
        7 -> {
          // Locale may legitimately be null. Setting localeSet marks the key as seen, so the null
          // later replaces the default.
          locale = nullableLocaleTypeAdapter.fromJson(reader)
          localeSet = 1
        }
        8 -> {
          timeZoneSpan = nullableIntAdapter.fromJson(reader)
          timeZoneSpanSet = 1
        }
        9 -> {
          skipPersonProjects = nullableBooleanAdapter.fromJson(reader)
          skipPersonProjectsSet = 1
        }
        10 -> {
          skipCounters = nullableBooleanAdapter.fromJson(reader)
          skipCountersSet = 1
        }
        11 -> {
          projectCacheSign = nullableStringAdapter.fromJson(reader)
          projectCacheSignSet = 1
        }
        12 -> {
          personCacheSign = nullableStringAdapter.fromJson(reader)
          personCacheSignSet = 1
        }
        13 -> {
          formCacheSign = nullableStringAdapter.fromJson(reader)
          formCacheSignSet = 1
        }
      }
    }
    // The object is closed first, so a failure while building happens only after the whole object
    // has been consumed.
    reader.endObject()

    // Without an EntityId key, construction stops with an exception that names both id and
    // EntityId.
    val result = GetEntityAccessRightsRequest(
        id = id ?: throw Util.missingProperty("id", "EntityId", reader)
    ).apply {
      // This falls back to the object's own requestId when the input carried none.
      this.requestId = requestId ?: this.requestId
    }
    // Example: input {"EntityId":"e1","AccountId":null} sets only accountIdSet, so
    // result.accountId becomes null while every other optional field keeps its starting value.
    if (personProjectStampSet == 1) {
      result.personProjectStamp = personProjectStamp
    }
    if (accountIdSet == 1) {
      result.accountId = accountId
    }
    if (isAutomaticSet == 1) {
      result.isAutomatic = isAutomatic
    }
    if (formatVersionSet == 1) {
      result.formatVersion = formatVersion
    }
    if (apiSignSet == 1) {
      result.apiSign = apiSign
    }
    if (localeSet == 1) {
      result.locale = locale
    }
    if (timeZoneSpanSet == 1) {
      result.timeZoneSpan = timeZoneSpan
    }
    if (skipPersonProjectsSet == 1) {
      result.skipPersonProjects = skipPersonProjects
    }
    if (skipCountersSet == 1) {
      result.skipCounters = skipCounters
    }
    if (projectCacheSignSet == 1) {
      result.projectCacheSign = projectCacheSign
    }
    if (personCacheSignSet == 1) {
      result.personCacheSign = personCacheSign
    }
    if (formCacheSignSet == 1) {
      result.formCacheSign = formCacheSign
    }
    return result
  }

  /**
   * Passing null throws a NullPointerException. Use nullSafe() when a null request has to be
   * written.
   */
  override fun toJson(writer: JsonWriter, value: GetEntityAccessRightsRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The id property goes out under EntityId, mirroring branch 0 of fromJson. The remaining keys
    // follow in the order of the options table.
    writer.name("EntityId")
    stringAdapter.toJson(writer, value.id)
    writer.name("RequestId")
    intAdapter.toJson(writer, value.requestId)
    writer.name("PersonProjectStamp")
    nullableStringAdapter.toJson(writer, value.personProjectStamp)
    writer.name("AccountId")
    nullableIntAdapter.toJson(writer, value.accountId)
    writer.name("IsAutomatic")
    nullableBooleanAdapter.toJson(writer, value.isAutomatic)
    writer.name("FormatVersion")
    nullableIntAdapter.toJson(writer, value.formatVersion)
    writer.name("ApiSign")
    nullableStringAdapter.toJson(writer, value.apiSign)
    writer.name("Locale")
    nullableLocaleTypeAdapter.toJson(writer, value.locale)
    writer.name("TimeZoneSpan")
    nullableIntAdapter.toJson(writer, value.timeZoneSpan)
    writer.name("SkipPersonProjects")
    nullableBooleanAdapter.toJson(writer, value.skipPersonProjects)
    writer.name("SkipCounters")
    nullableBooleanAdapter.toJson(writer, value.skipCounters)
    writer.name("ProjectCacheSign")
    nullableStringAdapter.toJson(writer, value.projectCacheSign)
    writer.name("PersonCacheSign")
    nullableStringAdapter.toJson(writer, value.personCacheSign)
    writer.name("FormCacheSign")
    nullableStringAdapter.toJson(writer, value.formCacheSign)
    writer.endObject()
  }
}
