/*
 * Converts GetFormsRequest to and from a JSON object whose keys are capitalised names such as
 * TemplateId and Filters, and passes each value to an adapter that Moshi supplies for its type.
 * fromJson reads keys in any order into local variables and matches them by their position in the
 * options table. It then builds the request from the six required values plus TaskIds, and assigns
 * the remaining properties afterwards. Required values that are missing or null raise an
 * exception, unknown keys are skipped, and for each optional property a separate flag records
 * whether its key appeared at all. toJson writes all twenty keys back in the table's order.
 */
package net.pellania.contract.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.FormFilterDto
import net.pellania.contract.data.LocaleType

/**
 * The only state is the set of adapters fetched from moshi when the instance is built; fromJson
 * and toJson keep everything else in local variables.
 */
class GetFormsRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetFormsRequest>() {
  /**
   * selectName returns a position in this list, so the when branches in fromJson depend on this
   * exact order. For example, Filters is at index 3 and is read by branch 3; inserting a name in
   * the middle would shift every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("TemplateId", "ProjectId",
      "MaxItemCount", "Filters", "ActiveOnly", "ArchivedOnly", "TaskIds", "RequestId",
      "PersonProjectStamp", "AccountId", "IsAutomatic", "FormatVersion", "ApiSign", "Locale",
      "TimeZoneSpan", "SkipPersonProjects", "SkipCounters", "ProjectCacheSign", "PersonCacheSign",
      "FormCacheSign")

  /**
   * One Int adapter serves TemplateId, ProjectId, MaxItemCount and RequestId; the last argument
   * labels the lookup in Moshi's messages and names only the first of them.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "templateId")

  /**
   * The adapter is built from a parameterized List type, so each element is decoded as a
   * FormFilterDto rather than as a generic map.
   */
  private val listOfFormFilterDtoAdapter: JsonAdapter<List<FormFilterDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FormFilterDto::class.java),
      emptySet(), "filters")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "activeOnly")

  /**
   * The element type is the boxed Long because list elements are objects; the nullable type lets a
   * JSON null for the whole list pass through as null.
   */
  private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "taskIds")

  /**
   * Adapters looked up with boxed Java types back the optional properties, where a JSON null is a
   * legitimate value to store.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "personProjectStamp")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "accountId")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAutomatic")

  private val nullableLocaleTypeAdapter: JsonAdapter<LocaleType?> =
      moshi.adapter(LocaleType::class.java, emptySet(), "locale")

  /**
   * Capacity 37 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 15
   * for "GetFormsRequest" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("GetFormsRequest").append(')')
  }

  /**
   * Values stay in locals until the whole object has been read, because the required ones must be
   * handed to the constructor together.
   */
  override fun fromJson(reader: JsonReader): GetFormsRequest {
    // A plain null in these locals means the key has not been seen yet; the required ones are
    // checked against that after the loop.
    var templateId: Int? = null
    var projectId: Int? = null
    var maxItemCount: Int? = null
    var filters: List<FormFilterDto>? = null
    var activeOnly: Boolean? = null
    var archivedOnly: Boolean? = null
    var taskIds: List<Long>? = null
    var requestId: Int? = null
    var personProjectStamp: String? = null
    // Each optional property pairs its value with a Set flag, because null alone cannot tell an
    // absent key from an explicit JSON null.
    var personProjectStampSet: Boolean = false
    var accountId: Int? = null
    var accountIdSet: Boolean = false
    var isAutomatic: Boolean? = null
    var isAutomaticSet: Boolean = false
    var formatVersion: Int? = null
    var formatVersionSet: Boolean = false
    var apiSign: String? = null
    var apiSignSet: Boolean = false
    var locale: LocaleType? = null
    var localeSet: Boolean = false
    var timeZoneSpan: Int? = null
    var timeZoneSpanSet: Boolean = false
    var skipPersonProjects: Boolean? = null
    var skipPersonProjectsSet: Boolean = false
    var skipCounters: Boolean? = null
    var skipCountersSet: Boolean = false
    var projectCacheSign: String? = null
    var projectCacheSignSet: Boolean = false
    var personCacheSign: String? = null
    var personCacheSignSet: Boolean = false
    var formCacheSign: String? = null
    var formCacheSignSet: Boolean = false

    reader.beginObject()
    // Keys may arrive in any order, and a key that is repeated simply overwrites its local, so the
    // last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For a required key, a JSON null is rejected with an exception that names both the
        // property and the JSON key; it is never stored.
        0 -> templateId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("templateId",
            "TemplateId", reader)
        1 -> projectId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("projectId",
            "ProjectId", reader)
        2 -> maxItemCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxItemCount",
            "MaxItemCount", reader)
        3 -> filters = listOfFormFilterDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "filters", "Filters", reader)
        4 -> activeOnly = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activeOnly",
            "ActiveOnly", reader)
        5 -> archivedOnly = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "archivedOnly", "ArchivedOnly", reader)
        // TaskIds needs no flag, because it goes straight to the constructor, where an absent key
        // and a JSON null both give null.
        6 -> taskIds = nullableListOfLongAdapter.fromJson(reader)
        7 -> requestId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId",
            "RequestId", reader)
        // Storing the value and raising the flag together lets the later assignment write even a
        // null. For example, "PersonProjectStamp": null clears that property, while leaving the
        // key out keeps the new object's own value.
        8 -> {
          personProjectStamp = nullableStringAdapter.fromJson(reader)
          personProjectStampSet = true
        }
        9 -> {
          accountId = nullableIntAdapter.fromJson(reader)
          accountIdSet = true
        }
        10 -> {
          isAutomatic = nullableBooleanAdapter.fromJson(reader)
          isAutomaticSet = true
        }
        11 -> {
          formatVersion = nullableIntAdapter.fromJson(reader)
          formatVersionSet = true
        }
        12 -> {
          apiSign = nullableStringAdapter.fromJson(reader)
          apiSignSet = true
        }
        13 -> {
          locale = nullableLocaleTypeAdapter.fromJson(reader)
          localeSet = true
        }
        14 -> {
          timeZoneSpan = nullableIntAdapter.fromJson(reader)
          timeZoneSpanSet = true
        }
        15 -> {
          skipPersonProjects = nullableBooleanAdapter.fromJson(reader)
          skipPersonProjectsSet = true
        }
        16 -> {
          skipCounters = nullableBooleanAdapter.fromJson(reader)
          skipCountersSet = true
        }
        17 -> {
          projectCacheSign = nullableStringAdapter.fromJson(reader)
          projectCacheSignSet = true
        }
        18 -> {
          personCacheSign = nullableStringAdapter.fromJson(reader)
          personCacheSignSet = true
        }
        19 -> {
          formCacheSign = nullableStringAdapter.fromJson(reader)
          formCacheSignSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unread, so the name is skipped first and then its
          // whole value, including any nested arrays or objects, so the loop resumes at the next
          // name.
          reader.skipValue()
        }
      }
    }
    // endObject consumes the closing brace, so a caller reading an enclosing array or object
    // continues right after this one.
    reader.endObject()
    // Any of the six required keys that never appeared throws here. For example, with
    // {"TemplateId":1} alone, projectId is still null, so construction stops with a
    // missing-property error for ProjectId.
    return GetFormsRequest(
        templateId = templateId ?: throw Util.missingProperty("templateId",
          "TemplateId", reader),
        projectId = projectId ?: throw Util.missingProperty("projectId", "ProjectId", reader),
        maxItemCount = maxItemCount ?: throw Util.missingProperty("maxItemCount", "MaxItemCount",
          reader),
        filters = filters ?: throw Util.missingProperty("filters", "Filters", reader),
        activeOnly = activeOnly ?: throw Util.missingProperty("activeOnly", "ActiveOnly", reader),
        archivedOnly = archivedOnly ?: throw Util.missingProperty("archivedOnly", "ArchivedOnly",
          reader),
        taskIds = taskIds
    ).also {
      // RequestId is not a constructor parameter, so it is assigned after construction. When the
      // key was absent, the object's existing value is written back unchanged; a JSON null never
      // reaches here because branch 7 rejects it.
      it.requestId = requestId ?: it.requestId
      // Each flag gates its own assignment, so only keys present in the input replace what the
      // freshly built object already holds.
      if (personProjectStampSet) it.personProjectStamp = personProjectStamp
      if (accountIdSet) it.accountId = accountId
      if (isAutomaticSet) it.isAutomatic = isAutomatic
      if (formatVersionSet) it.formatVersion = formatVersion
      if (apiSignSet) it.apiSign = apiSign
      if (localeSet) it.locale = locale
      if (timeZoneSpanSet) it.timeZoneSpan = timeZoneSpan
      if (skipPersonProjectsSet) it.skipPersonProjects = skipPersonProjects
      if (skipCountersSet) it.skipCounters = skipCounters
      if (projectCacheSignSet) it.projectCacheSign = projectCacheSign
      if (personCacheSignSet) it.personCacheSign = personCacheSign
      if (formCacheSignSet) it.formCacheSign = formCacheSign
    }
  }

  /**
   * The parameter is nullable only so that null can be refused here; writing a JSON null for the
   * whole request is left to a wrapping adapter.
   */
  override fun toJson(writer: JsonWriter, value_: GetFormsRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All twenty keys are written on every call, in the same order as options. Whether a null
    // optional value appears as null or is dropped together with its name depends on the writer's
    // serializeNulls setting.
    writer.beginObject()
    writer.name("TemplateId")
    intAdapter.toJson(writer, value_.templateId)
    writer.name("ProjectId")
    intAdapter.toJson(writer, value_.projectId)
    writer.name("MaxItemCount")
    intAdapter.toJson(writer, value_.maxItemCount)
    writer.name("Filters")
    listOfFormFilterDtoAdapter.toJson(writer, value_.filters)
    writer.name("ActiveOnly")
    booleanAdapter.toJson(writer, value_.activeOnly)
    writer.name("ArchivedOnly")
    booleanAdapter.toJson(writer, value_.archivedOnly)
    writer.name("TaskIds")
    nullableListOfLongAdapter.toJson(writer, value_.taskIds)
    writer.name("RequestId")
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
