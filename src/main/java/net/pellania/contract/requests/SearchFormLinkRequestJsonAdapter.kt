/*
 * Converts SearchFormLinkRequest to and from JSON in a single pass over the object. fromJson maps
 * each key through options to a branch index and decodes the value with one of seven type adapters
 * built once in the constructor. It holds the results in locals, builds the object from the seven
 * constructor fields, then copies the inherited fields onto it. toJson writes all twenty keys in
 * options order. The adapter keeps nothing between calls, so one instance can serve many reads and
 * writes.
 */
package net.pellania.contract.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.LocaleType

class SearchFormLinkRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SearchFormLinkRequest>() {
  /**
   * The index of each name is its branch number in fromJson. Indexes 0 to 6 are the constructor
   * parameters of SearchFormLinkRequest. Indexes 7 to 19 are properties it inherits from
   * ClientRequest, which are assigned after construction. Reordering this list without renumbering
   * the when branches would send values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("SearchFormId", "FillFormId",
      "FillFieldId", "MaxItemCount", "SearchBySubject", "SearchText", "TaskIds", "RequestId",
      "PersonProjectStamp", "AccountId", "IsAutomatic", "FormatVersion", "ApiSign", "Locale",
      "TimeZoneSpan", "SkipPersonProjects", "SkipCounters", "ProjectCacheSign", "PersonCacheSign",
      "FormCacheSign")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "searchFormId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "searchBySubject")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "searchRequest")

  /**
   * TaskIds is read as a List of boxed Long, because a parameterized List type needs an object
   * element type rather than the primitive long.
   */
  private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(),
      "taskIds")

  /**
   * One nullable adapter per type is shared by every field of that type; here accountId,
   * formatVersion and timeZoneSpan all use it. The name passed only identifies the first field
   * that asked for it.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "accountId")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAutomatic")

  private val nullableLocaleTypeAdapter: JsonAdapter<LocaleType?> =
      moshi.adapter(LocaleType::class.java, emptySet(), "locale")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("SearchFormLinkRequest").append(')')
    }

  override fun fromJson(reader: JsonReader): SearchFormLinkRequest {
    var searchFormId: Int? = null
    var fillFormId: Int? = null
    var fillFieldId: Int? = null
    var maxItemCount: Int? = null
    var searchBySubject: Boolean? = null
    var searchRequest: String? = null
    var taskIds: List<Long>? = null
    // requestId needs no Set flag because it never takes null, so a local that is still null can
    // only mean the key was absent.
    var requestId: Int? = null
    // For each nullable inherited field, a Set flag records whether the key appeared. A null local
    // alone cannot tell an absent key from an explicit JSON null.
    var personProjectStamp: String? = null
    var personProjectStampSet = false
    var accountId: Int? = null
    var accountIdSet = false
    var isAutomatic: Boolean? = null
    var isAutomaticSet = false
    var formatVersion: Int? = null
    var formatVersionSet = false
    var apiSign: String? = null
    var apiSignSet = false
    var locale: LocaleType? = null
    var localeSet = false
    var timeZoneSpan: Int? = null
    var timeZoneSpanSet = false
    var skipPersonProjects: Boolean? = null
    var skipPersonProjectsSet = false
    var skipCounters: Boolean? = null
    var skipCountersSet = false
    var projectCacheSign: String? = null
    var projectCacheSignSet = false
    var personCacheSign: String? = null
    var personCacheSignSet = false
    var formCacheSign: String? = null
    var formCacheSignSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The five required fields reject an explicit null here with unexpectedNull. If one of
        // them is absent, that is caught after the loop with missingProperty. A repeated key
        // overwrites the earlier value.
        0 -> searchFormId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("searchFormId",
            "SearchFormId", reader)
        1 -> fillFormId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillFormId",
            "FillFormId", reader)
        2 -> fillFieldId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillFieldId",
            "FillFieldId", reader)
        3 -> maxItemCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxItemCount",
            "MaxItemCount", reader)
        4 -> searchBySubject = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("searchBySubject",
            "SearchBySubject", reader)
        // SearchText and TaskIds are nullable constructor parameters, so an absent key and a null
        // value both end as null and need no flag.
        5 -> searchRequest = nullableStringAdapter.fromJson(reader)
        6 -> taskIds = nullableListOfLongAdapter.fromJson(reader)
        // RequestId goes through the non-null int adapter, so a JSON null fails here even though
        // the key itself may be left out.
        7 -> requestId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId",
            "RequestId", reader)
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
          // skipValue also consumes any nested object or array under an unknown key, which keeps
          // the reader aligned for the next hasNext.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Construction happens only after endObject, so a missing required key is reported once the
    // whole object has been read. searchRequest and taskIds pass through exactly as read.
    val result = SearchFormLinkRequest(
        searchFormId = searchFormId ?: throw Util.missingProperty("searchFormId", "SearchFormId",
            reader),
        fillFormId = fillFormId ?: throw Util.missingProperty("fillFormId", "FillFormId", reader),
        fillFieldId = fillFieldId ?: throw Util.missingProperty("fillFieldId", "FillFieldId", reader),
        maxItemCount = maxItemCount ?: throw Util.missingProperty("maxItemCount", "MaxItemCount",
            reader),
        searchBySubject = searchBySubject ?: throw Util.missingProperty("searchBySubject",
            "SearchBySubject", reader),
        searchRequest = searchRequest,
        taskIds = taskIds
    )
    // If RequestId was absent, the value ClientRequest gave the new object is kept. For example,
    // with no RequestId key, result.requestId is simply assigned to itself.
    result.requestId = requestId ?: result.requestId
    // Each inherited field is overwritten only when its key was present. So {"AccountId": null}
    // sets accountId to null, while a missing AccountId leaves whatever ClientRequest initialized.
    if (personProjectStampSet) {
      result.personProjectStamp = personProjectStamp
    }
    if (accountIdSet) {
      result.accountId = accountId
    }
    if (isAutomaticSet) {
      result.isAutomatic = isAutomatic
    }
    if (formatVersionSet) {
      result.formatVersion = formatVersion
    }
    if (apiSignSet) {
      result.apiSign = apiSign
    }
    if (localeSet) {
      result.locale = locale
    }
    if (timeZoneSpanSet) {
      result.timeZoneSpan = timeZoneSpan
    }
    if (skipPersonProjectsSet) {
      result.skipPersonProjects = skipPersonProjects
    }
    if (skipCountersSet) {
      result.skipCounters = skipCounters
    }
    if (projectCacheSignSet) {
      result.projectCacheSign = projectCacheSign
    }
    if (personCacheSignSet) {
      result.personCacheSign = personCacheSign
    }
    if (formCacheSignSet) {
      result.formCacheSign = formCacheSign
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: SearchFormLinkRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, including those whose value is null. Whether a null pair actually
    // appears in the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("SearchFormId")
    intAdapter.toJson(writer, value_.searchFormId)
    writer.name("FillFormId")
    intAdapter.toJson(writer, value_.fillFormId)
    writer.name("FillFieldId")
    intAdapter.toJson(writer, value_.fillFieldId)
    writer.name("MaxItemCount")
    intAdapter.toJson(writer, value_.maxItemCount)
    writer.name("SearchBySubject")
    booleanAdapter.toJson(writer, value_.searchBySubject)
    writer.name("SearchText")
    nullableStringAdapter.toJson(writer, value_.searchRequest)
    writer.name("TaskIds")
    nullableListOfLongAdapter.toJson(writer, value_.taskIds)
    writer.name("RequestId")
    // requestId is written with the non-null int adapter, matching how fromJson rejects a null
    // RequestId.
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
