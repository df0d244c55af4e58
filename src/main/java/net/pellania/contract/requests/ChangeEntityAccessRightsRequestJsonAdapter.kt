/*
 * Converts ChangeEntityAccessRightsRequest to and from JSON in the shape that Moshi code
 * generation produces. Reading walks the object once, matches each key against a fixed options
 * table and parks its value in a local variable. Only after endObject does it build the request
 * from its three constructor fields and then copy in the inherited ClientRequest properties, which
 * are mutable and not constructor parameters. Writing emits the same sixteen keys in a fixed
 * order. Between calls the adapter holds nothing but the sub-adapters it got from Moshi at
 * construction.
 */
package net.pellania.contract.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import net.pellania.contract.data.LocaleType
import net.pellania.contract.data.knowledge_base.KbAccessChangesDto
import net.pellania.contract.data.knowledge_base.KbGetStructureParamsDto

class ChangeEntityAccessRightsRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChangeEntityAccessRightsRequest>() {
  /**
   * Key order here fixes the indices that selectName returns and that the when branches in
   * fromJson match on, so inserting a name shifts every branch after it; a key not in the table
   * yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("EntityId",
      "AccessChanges", "Params", "RequestId", "PersonProjectStamp", "AccountId", "IsAutomatic",
      "FormatVersion", "ApiSign", "Locale", "TimeZoneSpan", "SkipPersonProjects", "SkipCounters",
      "ProjectCacheSign", "PersonCacheSign", "FormCacheSign")

  /**
   * The last argument names the property only for error messages; each sub-adapter is shared by
   * every field of its type, so nullableStringAdapter also reads ApiSign and the three cache
   * signs.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "entityId")

  private val kbAccessChangesDtoAdapter: JsonAdapter<KbAccessChangesDto> =
      moshi.adapter(KbAccessChangesDto::class.java, emptySet(), "accessChanges")

  private val nullableKbGetStructureParamsDtoAdapter: JsonAdapter<KbGetStructureParamsDto?> =
      moshi.adapter(KbGetStructureParamsDto::class.java, emptySet(), "params")

  /**
   * Built on the primitive int class, so a JSON null for RequestId is turned into an error in
   * fromJson, while nullableIntAdapter uses the boxed type and lets null through.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "requestId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "personProjectStamp")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "accountId")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAutomatic")

  private val nullableLocaleTypeAdapter: JsonAdapter<LocaleType?> =
      moshi.adapter(LocaleType::class.java, emptySet(), "locale")

  /**
   * The capacity 53 is the exact length of the result: 21 characters for GeneratedJsonAdapter(, 31
   * for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = StringBuilder(53)
      .append("GeneratedJsonAdapter(").append("ChangeEntityAccessRightsRequest").append(')')
      .toString()

  override fun fromJson(reader: JsonReader): ChangeEntityAccessRightsRequest {
    var entityId: String? = null
    var accessChanges: KbAccessChangesDto? = null
    var params: KbGetStructureParamsDto? = null
    var requestId: Int? = null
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
    // These flags record whether a key appeared at all, so an absent key leaves the base class
    // default in place while an explicit JSON null is still assigned.
    var personProjectStamp_set = false
    var accountId_set = false
    var isAutomatic_set = false
    var formatVersion_set = false
    var apiSign_set = false
    var locale_set = false
    var timeZoneSpan_set = false
    var skipPersonProjects_set = false
    var skipCounters_set = false
    var projectCacheSign_set = false
    var personCacheSign_set = false
    var formCacheSign_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, its branch runs again and the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
             // A null EntityId fails here at once; a missing one only fails after the loop, when
             // the constructor call finds the variable still null.
             entityId = stringAdapter.fromJson(reader) ?:
                 throw Util.unexpectedNull("entityId", "EntityId", reader)
        }
        1 -> {
             accessChanges = kbAccessChangesDtoAdapter.fromJson(reader) ?:
                 throw Util.unexpectedNull("accessChanges", "AccessChanges", reader)
        }
        2 -> {
          // A null or absent Params both leave params null, so no flag is kept for it.
          params = nullableKbGetStructureParamsDtoAdapter.fromJson(reader)
        }
        3 -> {
             // RequestId may be absent, which keeps the base default of 0, but it may not be null.
             requestId = intAdapter.fromJson(reader) ?:
                 throw Util.unexpectedNull("requestId", "RequestId", reader)
        }
        4 -> {
          personProjectStamp = nullableStringAdapter.fromJson(reader)
          personProjectStamp_set = true
        }
        5 -> {
          accountId = nullableIntAdapter.fromJson(reader)
          accountId_set = true
        }
        6 -> {
          isAutomatic = nullableBooleanAdapter.fromJson(reader)
          isAutomatic_set = true
        }
        7 -> {
          formatVersion = nullableIntAdapter.fromJson(reader)
          formatVersion_set = true
        }
        8 -> {
          apiSign = nullableStringAdapter.fromJson(reader)
          apiSign_set = true
        }
        9 -> {
          locale = nullableLocaleTypeAdapter.fromJson(reader)
          locale_set = true
        }
        10 -> {
          timeZoneSpan = nullableIntAdapter.fromJson(reader)
          timeZoneSpan_set = true
        }
        11 -> {
          skipPersonProjects = nullableBooleanAdapter.fromJson(reader)
          skipPersonProjects_set = true
        }
        12 -> {
          skipCounters = nullableBooleanAdapter.fromJson(reader)
          skipCounters_set = true
        }
        13 -> {
          projectCacheSign = nullableStringAdapter.fromJson(reader)
          projectCacheSign_set = true
        }
        14 -> {
          personCacheSign = nullableStringAdapter.fromJson(reader)
          personCacheSign_set = true
        }
        15 -> {
          formCacheSign = nullableStringAdapter.fromJson(reader)
          formCacheSign_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Construction waits until the whole object is read because JSON keys come in any order;
    // EntityId might arrive last, after every base field.
    val result = ChangeEntityAccessRightsRequest(
        entityId = entityId ?: throw Util.missingProperty("entityId", "EntityId", reader),
        accessChanges = accessChanges ?: throw Util.missingProperty("accessChanges", "AccessChanges",
            reader),
        params = params
    ).let {
        // With no RequestId key, requestId stays null and the elvis keeps it.requestId, which
        // ClientRequest initialises to 0.
        it.requestId = requestId ?: it.requestId
        // Each nullable base property is overwritten only when its flag is set, so a JSON
        // "Locale": null assigns null, while omitting Locale keeps whatever ClientRequest
        // initialised.
        if (personProjectStamp_set) {
            it.personProjectStamp = personProjectStamp
        }
        if (accountId_set) {
            it.accountId = accountId
        }
        if (isAutomatic_set) {
            it.isAutomatic = isAutomatic
        }
        if (formatVersion_set) {
            it.formatVersion = formatVersion
        }
        if (apiSign_set) {
            it.apiSign = apiSign
        }
        if (locale_set) {
            it.locale = locale
        }
        if (timeZoneSpan_set) {
            it.timeZoneSpan = timeZoneSpan
        }
        if (skipPersonProjects_set) {
            it.skipPersonProjects = skipPersonProjects
        }
        if (skipCounters_set) {
            it.skipCounters = skipCounters
        }
        if (projectCacheSign_set) {
            it.projectCacheSign = projectCacheSign
        }
        if (personCacheSign_set) {
            it.personCacheSign = personCacheSign
        }
        if (formCacheSign_set) {
            it.formCacheSign = formCacheSign
        }
        it
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ChangeEntityAccessRightsRequest?) {
    // Rejects a null request rather than writing a JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, nulls included; whether a null entry shows up in the output is left to
    // the writer's serializeNulls setting, since Moshi's JsonWriter drops the name of a skipped
    // null.
    writer.beginObject()
    writer.name("EntityId")
    stringAdapter.toJson(writer, value_.entityId)
    writer.name("AccessChanges")
    kbAccessChangesDtoAdapter.toJson(writer, value_.accessChanges)
    writer.name("Params")
    nullableKbGetStructureParamsDtoAdapter.toJson(writer, value_.params)
    writer.name("RequestId")
    // RequestId is always written as a number, which is 0 when it was never set.
    intAdapter.toJson(writer, value_.requestId)
    writer.name("PersonProjectStamp")
    nullableStringAdapter.toJson(writer, value_.personProjectStamp)
    writer.name("AccountId")
    nullableIntAdapter.toJson(writer, value_.accountId)
    writer.name("IsAutomatic")
    nullableBooleanAdapter.toJson(writer, value_.isAutomatic)
    writer.name("FormatVersion")
    nullableIntAdapter.toJson(writer, value_.formatVersion)
    writer.name("ApiSign")
    nullableStringAdapter.toJson(writer, value_.apiSign)
    writer.name("Locale")
    nullableLocaleTypeAdapter.toJson(writer, value_.locale)
    writer.name("TimeZoneSpan")
    nullableIntAdapter.toJson(writer, value_.timeZoneSpan)
    writer.name("SkipPersonProjects")
    nullableBooleanAdapter.toJson(writer, value_.skipPersonProjects)
    writer.name("SkipCounters")
    nullableBooleanAdapter.toJson(writer, value_.skipCounters)
    writer.name("ProjectCacheSign")
    nullableStringAdapter.toJson(writer, value_.projectCacheSign)
    writer.name("PersonCacheSign")
    nullableStringAdapter.toJson(writer, value_.personCacheSign)
    writer.name("FormCacheSign")
    nullableStringAdapter.toJson(writer, value_.formCacheSign)
    writer.endObject()
  }
}
